/*
 * Robolectric tests for message text. They check that LinkUtil turns URLs and at-mentions into
 * clickable spans without changing the shown text, that it rewrites markdown images and formulas
 * into plain links, and that FaceConversionUtil colours mentions.
 */
package com.quadevo.base.Utils;

import android.content.Context;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.quadevo.base.views.face.FaceConversionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * Links, mentions and markdown in message text.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aLinkInsideTextBecomesClickableAndTheTextStaysWhole() {
        TextView tv = new TextView(context);
        LinkUtil.getInstance().setUrlfromMsg(tv, new SpannableString("see http://a.com/x now"), context);

        Spanned text = (Spanned) tv.getText();
        assertEquals("see http://a.com/x now", text.toString());
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        // The span covers only the URL, from index 4 to 18, and not the words around it.
        assertEquals("http://a.com/x", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
    }

    @Test
    public void aLinkWithAQueryStaysInPlace() {
        TextView tv = new TextView(context);
        LinkUtil.getInstance().setUrlfromMsg(tv, new SpannableString("see http://a.com/x?y=1 now"), context);

        // Only the text is checked here: the query part must survive in place.
        assertEquals("see http://a.com/x?y=1 now", tv.getText().toString());
    }

    @Test
    public void textWithALessThanSignIsShownAsIs() {
        TextView tv = new TextView(context);
        LinkUtil.getInstance().setUrlfromMsg(tv, new SpannableString("if x<5, hide it"), context);
        LinkUtil.getInstance().setUrlfromMsgArray(tv, new SpannableString("if x<5, hide it"), context);

        // Both calls write to the same view. The assertion shows that the second call appends to
        // the text of the first, and that the less-than sign survives both calls.
        assertEquals("if x<5, hide itif x<5, hide it", tv.getText().toString());
    }

    @Test
    public void aMentionBecomesAClickableName() {
        TextView tv = new TextView(context);
        LinkUtil.getInstance().setUrlfromMsg(tv, new SpannableString("hi <at id='7'>@Ann"), context);

        Spanned text = (Spanned) tv.getText();
        // The at tag is dropped and a space is added after the name. The clickable span covers the
        // name without that space.
        assertEquals("hi @Ann ", text.toString());
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals("@Ann", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
    }

    @Test
    public void markdownImagesAndFormulasBecomeLinks() {
        assertEquals("a [pic](x.png) b", LinkUtil.convertAllImagesToLinks("a ![pic](x.png) b"));
        // The image loses its leading '!'. The formula between \( and \) becomes a link with a
        // fixed label, and its target URL-encodes the body, so '+' becomes %2B.
        assertEquals("x [查看公式](formula://a%2Bb) y", LinkUtil.replaceFormulaWithLink("x \\(a+b\\) y"));
    }

    @Test
    public void mentionsFollowedByASpaceAreColoured() {
        SpannableString s = FaceConversionUtil.getInstace(context).getExpressionString(context, "@tom hi @end");
        ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
        // Only '@tom ' is coloured, and the span includes the following space. '@end' sits at the
        // end of the text with no space after it, so it stays plain.
        assertEquals(1, spans.length);
        assertEquals("@tom ", s.subSequence(s.getSpanStart(spans[0]), s.getSpanEnd(spans[0])).toString());
    }
}
