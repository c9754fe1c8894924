// Stand-in for AndroidSVG's com.caverock.androidsvg.SVG (served on Maven Central as
// com.caverock:androidsvg-aar, not yet in the pom: once it is added, delete this file).
// Only the members the app calls; renders the plain shapes rect, circle and ellipse with
// their fill colour, scaled from the viewBox (or width/height) to the document size set.
package com.caverock.androidsvg;

import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;

public class SVG {
    private float viewX, viewY, viewW, viewH;
    private float docW, docH;
    private final ArrayList<String[]> shapes = new ArrayList<>();

    public static SVG getFromAsset(AssetManager assets, String filename) throws Exception {
        InputStream is = assets.open(filename);
        try {
            SVG svg = new SVG();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, null);
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("svg".equals(tag)) {
                        svg.docW = number(parser.getAttributeValue(null, "width"), 0);
                        svg.docH = number(parser.getAttributeValue(null, "height"), 0);
                        String vb = parser.getAttributeValue(null, "viewBox");
                        if (vb != null) {
                            String[] p = vb.trim().split("[ ,]+");
                            svg.viewX = number(p[0], 0);
                            svg.viewY = number(p[1], 0);
                            svg.viewW = number(p[2], 0);
                            svg.viewH = number(p[3], 0);
                        } else {
                            svg.viewW = svg.docW;
                            svg.viewH = svg.docH;
                        }
                    } else if ("rect".equals(tag) || "circle".equals(tag) || "ellipse".equals(tag)) {
                        svg.shapes.add(new String[]{tag,
                                parser.getAttributeValue(null, "x"), parser.getAttributeValue(null, "y"),
                                parser.getAttributeValue(null, "width"), parser.getAttributeValue(null, "height"),
                                parser.getAttributeValue(null, "cx"), parser.getAttributeValue(null, "cy"),
                                parser.getAttributeValue(null, "r"), parser.getAttributeValue(null, "rx"),
                                parser.getAttributeValue(null, "ry"), parser.getAttributeValue(null, "fill")});
                    }
                }
                event = parser.next();
            }
            if (svg.docW <= 0) svg.docW = svg.viewW;
            if (svg.docH <= 0) svg.docH = svg.viewH;
            return svg;
        } finally {
            is.close();
        }
    }

    public float getDocumentAspectRatio() {
        if (viewW > 0 && viewH > 0) return viewW / viewH;
        return (docH > 0) ? docW / docH : 1f;
    }

    public void setDocumentWidth(float width) {
        docW = width;
    }

    public void setDocumentHeight(float height) {
        docH = height;
    }

    public void renderToCanvas(Canvas canvas) {
        if (viewW <= 0 || viewH <= 0) return;
        canvas.save();
        canvas.scale(docW / viewW, docH / viewH);
        canvas.translate(-viewX, -viewY);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (String[] s : shapes) {
            String fill = s[10];
            if ("none".equals(fill)) continue;
            paint.setColor(fill == null ? Color.BLACK : Color.parseColor(fill));
            if ("rect".equals(s[0])) {
                float x = number(s[1], 0), y = number(s[2], 0);
                canvas.drawRect(new RectF(x, y, x + number(s[3], 0), y + number(s[4], 0)), paint);
            } else if ("circle".equals(s[0])) {
                canvas.drawCircle(number(s[5], 0), number(s[6], 0), number(s[7], 0), paint);
            } else {
                float cx = number(s[5], 0), cy = number(s[6], 0), rx = number(s[8], 0), ry = number(s[9], 0);
                canvas.drawOval(new RectF(cx - rx, cy - ry, cx + rx, cy + ry), paint);
            }
        }
        canvas.restore();
    }

    private static float number(String value, float fallback) {
        if (value == null) return fallback;
        try {
            return Float.parseFloat(value.replaceAll("[a-z%]+$", ""));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
