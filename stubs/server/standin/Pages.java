// Stand-in of the platform's servers (see PlatformServer): plain HTML pages for the app's web views
// (nursing documents, temperature chart, PACS/RIS report, duty schedule, record templates, live
// play, BI/teaching pages), made from the same data, and the files the app downloads
// (attachments, PDFs, the update APK, the plug-in).
package standin;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import static standin.PlatformServer.str;

final class Pages {

    static Object answer(PlatformServer s, String path, PlatformServer.Req r) {
        byte[] stored = s.file(path);
        if (stored != null) return new PlatformServer.Raw("application/octet-stream", stored);
        String lower = path.toLowerCase();
        if (lower.contains("/template/") && lower.endsWith(".png")) return new PlatformServer.Raw("image/png", template(path));
        // Any .pdf path that has no stored file gets a generated PDF whose only content is the
        // path itself, not the document a real server would hold under that name.
        if (lower.endsWith(".pdf")) return new PlatformServer.Raw("application/pdf", pdf(path));
        // Any .apk path that has no stored file gets these few text bytes, which are not an
        // Android package archive, so they cannot be installed as an update.
        if (lower.endsWith(".apk")) return new PlatformServer.Raw("application/vnd.android.package-archive", "stand-in apk".getBytes(StandardCharsets.UTF_8));
        // Any image, attachment or head-image path that has no stored file gets the same 1x1 grey
        // PNG, whatever picture the path names.
        if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.contains("attachment") || lower.contains("headimage")) {
            return new PlatformServer.Raw("image/png", PNG);
        }
        String patient = r.s("bingrenid");
        StringBuilder b = new StringBuilder();
        String title;
        if (lower.startsWith("/web") || lower.equals("/masterpage") || lower.startsWith("/html/twd")) {
            title = "护理文书";
            Map<String, Object> p = patient.isEmpty() ? null : s.find("patients", "PATIENTSNO", patient);
            if (p != null) b.append(row("姓名", str(p, "NAME"))).append(row("床号", str(p, "BEDNO"))).append(row("科室", str(p, "DEPTNAME")));
            b.append("<table border=1><tr><th>日期</th><th>体温</th><th>脉搏</th><th>呼吸</th><th>血压</th></tr>");
            for (Map<String, Object> v : s.where("records", "PATIENTSNO", patient, "TYPE", "PROC_THREE_SINGLE_01")) {
                b.append("<tr><td>").append(esc(str(v, "RECORDDATE"))).append("</td><td>").append(esc(str(v, "ATEM")))
                        .append("</td><td>").append(esc(str(v, "PULSES"))).append("</td><td>").append(esc(str(v, "BREATH")))
                        .append("</td><td>").append(esc(bloodPressure(s, patient, str(v, "RECORDDATE")))).append("</td></tr>");
            }
            b.append("</table>");
        } else if (lower.startsWith("/ris/")) {
            title = "检查报告";
            for (Map<String, Object> e : s.where("exams", "FEXAMID", r.s("accession"))) {
                b.append(row("检查项目", str(e, "FEXAM_PART"))).append(row("检查所见", str(e, "FIMAGE_DESC"))).append(row("诊断意见", str(e, "FEXAMDESC"))).append(row("报告医生", str(e, "FEXAM_REPORTOR")));
            }
        } else if (lower.startsWith("/paiban")) {
            title = "科室排班";
            for (Map<String, Object> d : s.coll("schedules")) b.append(row(str(d, "date"), str(d, "doctor")));
        } else if (lower.startsWith("/templatemedical")) {
            title = "病历模板";
            Map<String, Object> m = s.find("medicals", "medicalId", r.s("id"));
            if (m != null) for (Map.Entry<String, Object> e : m.entrySet()) b.append(row(e.getKey(), String.valueOf(e.getValue())));
        } else if (lower.startsWith("/liveplay")) {
            title = "会诊直播";
            Map<String, Object> c = s.find("consultations", "consultationId", r.s("consultationId"));
            if (c != null) b.append(row("会诊", str(c, "title"))).append(row("患者", str(c, "patientName")));
        } else {
            List<Map<String, Object>> pages = s.where("pages", "path", path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path);
            if (pages.isEmpty()) {
                return new PlatformServer.Raw("text/html;charset=utf-8", html("未找到", "<p>" + esc(path) + "</p>").getBytes(StandardCharsets.UTF_8), 404);
            }
            title = str(pages.get(0), "title");
            b.append("<p>").append(esc(str(pages.get(0), "text"))).append("</p>");
        }
        return PlatformServer.Raw.text("text/html;charset=utf-8", html(title, b.toString()));
    }

    private static String bloodPressure(PlatformServer s, String patient, String date) {
        for (Map<String, Object> f : s.where("records", "PATIENTSNO", patient, "TYPE", "PROC_THREE_SINGLE_02", "RECORDDATE", date)) return str(f, "AMBLDPRESSURE");
        return "";
    }

    private static String row(String k, String v) {
        return "<p><b>" + esc(k) + "</b>：" + esc(v) + "</p>";
    }

    private static String esc(String s) {
        return PlatformServer.escape(s);
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    /** A one-page PDF naming what was asked. */
    static byte[] pdf(String name) {
        return pdf(name, 1);
    }

    /** A PDF of pages pages, each showing name. */
    static byte[] pdf(String name, int pages) {
        String text = "(" + name.replaceAll("[()\\\\]", "") + ")";
        String stream = "BT /F1 12 Tf 40 780 Td " + text + " Tj ET";
        String page = "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>";
        StringBuilder kids = new StringBuilder("3 0 R");
        for (int k = 1; k < pages; k++) kids.append(' ').append(5 + k).append(" 0 R");
        List<String> list = new java.util.ArrayList<>(List.of(
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>",
                page,
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"));
        for (int k = 1; k < pages; k++) list.add(page);
        String[] objs = list.toArray(new String[0]);
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        int[] off = new int[objs.length];
        for (int k = 0; k < objs.length; k++) {
            off[k] = b.length();
            b.append(k + 1).append(" 0 obj\n").append(objs[k]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : off) b.append(String.format("%010d 00000 n \n", o));
        b.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    static final int SLIDE_WIDTH = 4096;
    static final int SLIDE_HEIGHT = 3072;

    /**
     * A region of the remote pathology slide (a checker of two stains in 256-pixel squares) from
     * (left, top), width x height slide pixels, scaled to outWidth x outHeight, as PNG.
     */
    static byte[] slide(int left, int top, int width, int height, int outWidth, int outHeight) {
        BufferedImage image = new BufferedImage(Math.max(outWidth, 1), Math.max(outHeight, 1), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < outHeight; y++) {
            for (int x = 0; x < outWidth; x++) {
                int sx = left + x * width / outWidth, sy = top + y * height / outHeight;
                image.setRGB(x, y, (sx / 256 + sy / 256) % 2 == 0 ? 0xE8B4D0 : 0x8A4F9E);
            }
        }
        return png(image);
    }

    /**
     * A camera reference template (photoAttachment/template/<region>.png): transparent, with one
     * ring outlined in a hue of six that the path picks, so the preview shows through and regions differ.
     */
    static byte[] template(String path) {
        BufferedImage image = new BufferedImage(160, 160, BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.getHSBColor(Math.floorMod(path.hashCode(), 6) / 6f, 1f, 0.9f));
        g.setStroke(new java.awt.BasicStroke(10));
        g.drawOval(15, 15, 130, 130);
        g.dispose();
        return png(image);
    }

    private static byte[] png(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A 1x1 grey PNG. */
    static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==");
}
