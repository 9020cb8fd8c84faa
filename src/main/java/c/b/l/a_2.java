package c.b.l;

import app.scheduler.immediate.b_2;
import app.scheduler.immediate.c_2;
import app.scheduler.immediate.i;
import app.scheduler.immediate.j;

import java.util.concurrent.Callable;

public final class a_2 {
    static final c.b.e_2 a;

    static {
        // Each scheduler sits in its own holder class, so the JVM creates it only when that holder
        // is first initialized.
        c.b.k.a_2.e(new Callable<c.b.e_2>() {
            @Override
            public c.b.e_2 call() {
                return h.a;
            }
        });
        a = c.b.k.a_2.b(new Callable<c.b.e_2>() {
            @Override
            public c.b.e_2 call() {
                return e_2.a;
            }
        });

        c.b.k.a_2.c(new Callable<c.b.e_2>() {
            @Override
            public c.b.e_2 call() {
                return f_2.a;
            }
        });

        // Touches j only to force its class initialization, which creates its singleton.
        j.b();

        c.b.k.a_2.d(new Callable<c.b.e_2>() {
            @Override
            public c.b.e_2 call() {
                return g.a;
            }
        });
    }

    static final class g {
        static final c.b.e_2 a = new c_2();
    }

    static final class f_2 {
        static final c.b.e_2 a = new b_2();
    }

    static final class e_2 {
        static final c.b.e_2 a = new c.b.j.g.a_2();
    }

    static final class h {
        static final c.b.e_2 a = new i();
    }

    /**
     * The stored scheduler is passed through c.b.k.a_2.a on every call, not returned directly.
     */
    public static c.b.e_2 a() {
        return c.b.k.a_2.a(a);
    }
}
