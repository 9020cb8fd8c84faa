// Stand-in for RxJava 2's TrampolineScheduler under an obfuscated name: the project's own
// trampoline scheduler c.b.j.g.j.
package app.scheduler.immediate;

public final class j {
    /** instance */
    public static c.b.e_2 b() {
        return c.b.j.g.j.b();
    }
}
