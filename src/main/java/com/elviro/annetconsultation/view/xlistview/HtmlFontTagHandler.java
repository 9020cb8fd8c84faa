/*
 * Applies a text colour and a text size to whatever `Html.fromHtml` output appears between an
 * opening and a closing AnnetHtmlFont tag. `handleTag` runs for every tag. On an AnnetHtmlFont
 * opening it clears the shared `attributes` map. It then refills that map by reflection from the
 * reader's current element. For AnnetHtmlFont it records the start offset on opening, or sets the
 * spans on closing. `startIndex` and `attributes` carry state from the opening call to the closing
 * one.
 */
package com.elviro.annetconsultation.view.xlistview;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.StringUtils;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.xml.sax.XMLReader;

public class HtmlFontTagHandler implements Html.TagHandler {

    private int startIndex = 0;
    private int endIndex = 0;
    final HashMap<String, String> attributes = new HashMap<String, String>();

    /**
     * 在读取到"<AnnetHtmlFont></AnnetHtmlFont>"节点，读取完毕后添加指定颜色及大小.
     */
    public void applySpans(String tag, Editable output, XMLReader xmlReader) {

        // The closing tag arrives after its inner text has been appended, so the current length
        // marks the end of the range to style.
        endIndex = output.length();
        String color = attributes.get("color");
        String size = attributes.get("size");
        // Only the part before "px" is kept: "14px" gives "14", a bare "14" stays "14", and a
        // missing attribute gives null.
        String textSizeStr = size == null ? null : size.split("px")[0];

        // An empty or missing size parses to 0; any other text goes to `Float.parseFloat`, which
        // throws on a non-numeric value such as "large".
        float textSize = StringUtils.isEmpty(textSizeStr) ? 0 : Float.parseFloat(textSizeStr);

        if (!StringUtils.isEmpty(color)) {
            // `Color.parseColor` accepts "#RRGGBB", "#AARRGGBB" or a known colour name and throws
            // `IllegalArgumentException` otherwise; nothing here catches that exception.
            output.setSpan(new ForegroundColorSpan(Color.parseColor(color)),
                    startIndex, endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The size value is passed through `dpToPxApp`, so "14px" is treated as 14 dp and
        // converted to device pixels before `AbsoluteSizeSpan` uses it.
        if (!StringUtils.isEmpty(textSizeStr))
            output.setSpan(new AbsoluteSizeSpan(DialogUtils.dpToPxApp(textSize)),
                    startIndex, endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 在读取到"<AnnetHtmlFont></AnnetHtmlFont>"节点，打开节点时进行标记.
     */
    public void markStart(String tag, Editable output, XMLReader xmlReader) {

        startIndex = output.length();
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

        if (opening && tag.equalsIgnoreCase("AnnetHtmlFont")) {
            attributes.clear();
        }
        // Attributes are read for every tag, opening or closing, and only AnnetHtmlFont openings
        // clear the map. Attributes of other tags nested inside the range are therefore merged in
        // and can replace color or size before `applySpans` reads them.
        readAttributes(xmlReader);
        if (tag.equalsIgnoreCase("AnnetHtmlFont")) {
            if (opening) {
                markStart(tag, output, xmlReader);
            } else {
                applySpans(tag, output, xmlReader);
            }
        }
    }

    /**
     * 获取节点中的属性"color"、"size".
     */
    private void readAttributes(XMLReader xmlReader) {
        try {
            // The reader's private element and attribute fields are reached by name. If any lookup
            // or access fails, the exception is printed and the map keeps its earlier contents.
            final Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);

            final Object element = elementField.get(xmlReader);
            if (element != null) {

                final Field attsField = element.getClass().getDeclaredField("theAtts");
                attsField.setAccessible(true);
                final Object atts = attsField.get(element);
                final Field dataField = atts.getClass().getDeclaredField("data");
                dataField.setAccessible(true);
                final String[] data = (String[]) dataField.get(atts);
                final Field lengthField = atts.getClass().getDeclaredField("length");
                lengthField.setAccessible(true);
                final int len = (Integer) lengthField.get(atts);

                // each attribute occupies 5 slots: the name at +1, the value at +4
                for (int i = 0; i < len; i++) {
                    // For example, with two attributes the names sit in data[1] and data[6] and
                    // the values in data[4] and data[9].
                    attributes.put(data[i * 5 + 1], data[i * 5 + 4]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
