/*
 * Turns bracketed emoji codes in text into image spans. One shared instance, built by the first
 * getInstace call, reads the asset files emoji1, emoji2 and emoji3 and fills emojiMap (code to
 * drawable name) and the ChatEmoji lists that pickers page through. The getExpression methods,
 * getMsgFace and the deal/format helpers scan text for the '[...]' pattern. They look each match
 * up in emojiMap, resolve the drawable by name and set an ImageSpan over the code; unknown codes
 * stay as plain text. getCommonFace separately loads user-chosen emoji from preferences.
 */
package com.quadevo.base.views.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;

import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.utilslibrary.UIUtils;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.droidsonroids.gif.GifDrawable;

public class FaceConversionUtil {
    /**
     * Static shared instance; because it is created once, the asset files are parsed only on the
     * first getInstace call.
     */
    private static FaceConversionUtil mFaceConversionUtil;

    /**
     * 每一页显示的个数
     */
    private int pageSize = 20;

    /**
     * 保存于内存中的表情HashMap,map<表情正则,表情名称>
     */
    private HashMap<String, String> emojiMap = new HashMap<>();
    /**
     * 保存于内存中的表情集合(List<表情名称,资源id>)
     */
    private List<ChatEmoji> emojis = new ArrayList<>();
    /**
     * Entries from asset emoji2 (or, in ParseData, from line index 96 onward); getData pages
     * through only this list.
     */
    public List<ChatEmoji> newEmojis = new ArrayList<>();
    /**
     * Entries from asset emoji1, or the first 96 lines in ParseData.
     */
    public List<ChatEmoji> oldEmojis = new ArrayList<>();
    /**
     * Entries from asset emoji3.
     */
    public List<ChatEmoji> gestureEmojis = new ArrayList<>();
    public List<List<ChatEmoji>> emojiLists = new ArrayList<>();

    /**
     * 常用表情集合
     */
    public List<ChatEmoji> commonEmojis;

    int count;

    private FaceConversionUtil(Context context) {
        getFileText(context);
    }

    /**
     * The first call's Context is used to read assets and resolve drawables; later calls ignore
     * their Context and return the same object.
     */
    public static FaceConversionUtil getInstace(Context context) {
        if (mFaceConversionUtil == null) {
            mFaceConversionUtil = new FaceConversionUtil(context);
        }
        return mFaceConversionUtil;
    }


    /**
     * Replaces each known '[...]' code in str with its drawable. A positive size scales it to a
     * size-by-size dp square; 0 or less keeps the bitmap's native size. Null or the literal text
     * "null" yields an empty result. On an exception the error is logged and the string comes back
     * with whatever spans were set before it.
     */
    public SpannableString getExpressionString(Context context, String str, int size) {
        if (str == null || str.equals("null")) {
            str = "";
        }

        SpannableString spannableString = new SpannableString(str);

        // Matches '[', one or more non-']' characters, then ']', e.g. "[abc]" in "hi[abc]"; the
        // whole match, brackets included, is the emojiMap key.
        String zhengze = "\\[[^\\]]+\\]";//正表达式
        Pattern sinaPatten = Pattern.compile(zhengze,
                Pattern.CASE_INSENSITIVE);
        try {
            System.currentTimeMillis();
            dealExpression1(context, spannableString, sinaPatten, size);
        } catch (Exception e) {
            Log.e("dealExpression", e.getMessage());
        }
        return spannableString;
    }

    public SpannableString getExpressionString(Context context, String str) {
        if (str == null || str.equals("null")) {
            str = "";
        }
        SpannableString spannableString = new SpannableString(str);
        // A mention is '@', a run of word characters, asterisks or backslashes, then one space;
        // the trailing space is inside the colored range.
        Pattern atSinaPatten = Pattern.compile("@[\\w*\\\\b]+ ",
                Pattern.CASE_INSENSITIVE);
        try {
            spannableString = atStrParser(context, spannableString, atSinaPatten, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String zhengze = "\\[[^\\]]+\\]";//正表达式
        Pattern sinaPatten = Pattern.compile(zhengze,
                Pattern.CASE_INSENSITIVE);
        try {
            dealExpression1(context, spannableString, sinaPatten, 0);
        } catch (Exception e) {
            Log.e("dealExpression", e.getMessage());
        }
        return spannableString;
    }

    /**
     * Same steps and result as the three-argument getExpressionString.
     */
    public SpannableString getExpressionBitmap(Context context, String str, int size) {
        if (str == null || str.equals("null")) {
            str = "";
        }

        SpannableString spannableString = new SpannableString(str);

        String zhengze = "\\[[^\\]]+\\]";//正表达式
        Pattern sinaPatten = Pattern.compile(zhengze,
                Pattern.CASE_INSENSITIVE);
        try {
            System.currentTimeMillis();
            dealExpression1(context, spannableString, sinaPatten, size);
        } catch (Exception e) {
            Log.e("dealExpression", e.getMessage());
        }
        return spannableString;
    }

    /**
     * 解析gif文件
     */
    public SpannableString addFace(Context context, int imgId, String
            spannableString) {
        // Null or empty text returns null rather than an empty span.
        if (TextUtils.isEmpty(spannableString)) {
            return null;
        }

        SpannableString spannable = new SpannableString(spannableString);
        try {
            // One animated GIF span covers the whole text, so the text itself is drawn as the
            // image. If the GIF can't be loaded, the plain text comes back with no span.
            GifDrawable gifFromResource = new GifDrawable
                    (context.getResources(), imgId);
            ImageSpan span = new ImageSpan(gifFromResource);
            spannable.setSpan(span, 0, spannableString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return spannable;
    }

    /**
     * 将表情图片按25dp缩放后设置到整段文本上
     */
    public SpannableString addFaceBitmap(Context context, int imgId, String
            spannableString) {
        // Null or empty text returns null.
        if (TextUtils.isEmpty(spannableString)) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context
                .getResources(), imgId);
        SpannableString spannable = new SpannableString(spannableString);
        bitmap = Bitmap.createScaledBitmap
                (bitmap, UIUtils.dip2px(context, 25), UIUtils.dip2px(context,
                        25),
                        true);
        ImageSpan span = new ImageSpan(context, bitmap);
        spannable.setSpan(span, 0, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }


    /**
     * Sets one 25dp image span per call, then recurses from the end of that match. Each level
     * builds a fresh Matcher from index 0 and skips matches starting before start. For "[a]x[b]",
     * the first level spans 0–3 and recurses with start 3; the second skips [a] and spans [b] at
     * 4–7. Unknown codes or missing drawables only move the loop on, and the recursion depth grows
     * with the number of replaced codes.
     */
    public void dealExpression(Context context, SpannableString
            spannableString, Pattern patten, int start) throws
            Exception {
        Matcher matcher = patten.matcher(spannableString);
        while (matcher.find()) {
            String key = matcher.group();
            if (matcher.start() < start) {
                continue;
            }
            String imageName = emojiMap.get(key);
            if (TextUtils.isEmpty(imageName)) {
                continue;
            }
            int rId = context.getResources().getIdentifier(imageName,
                    "drawable", context.getPackageName());
            if (rId == 0) {
                continue;
            }

            //通过上面匹配得到的字符串来生成图片资源id

            Bitmap bitmap = BitmapFactory.decodeResource(context
                    .getResources(), rId);
            bitmap = Bitmap.createScaledBitmap
                    (bitmap, UIUtils.dip2px(context, 25), UIUtils.dip2px(context,
                            25),
                            true);


            ImageSpan imageSpan = new ImageSpan(context, bitmap);

            // end is the index just past the code, so the span covers exactly the bracketed text.
            int end = matcher.start() + key.length();

            spannableString.setSpan(imageSpan, matcher.start(), end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // Recurse only if text remains after this code; the break then ends this level, so
            // later matches are handled only by the deeper call.
            if (end < spannableString.length()) {
                dealExpression(context, spannableString, patten, end);
            }
            break;
        }
    }

    /**
     * Single pass over all matches with one Matcher. setSpan changes how characters are drawn but
     * not the text, so match indices stay valid after each span.
     */
    public void dealExpression1(Context context, SpannableString spannableString, Pattern patten, int
            size) throws Exception {
        Matcher matcher = patten.matcher(spannableString);
        while (matcher.find()) {
            String key = matcher.group();
            int start = matcher.start();
            String imageName = emojiMap.get(key);
            if (TextUtils.isEmpty(imageName)) {
                continue;
            }
            int rId = context.getResources().getIdentifier(imageName, "drawable",
                    context.getPackageName());
            if (rId == 0) {
                continue;
            }
            //通过上面匹配得到的字符串来生成图片资源id
            Bitmap bitmap = BitmapFactory.decodeResource(context
                    .getResources(), rId);
            if (size > 0) {
                bitmap = Bitmap.createScaledBitmap
                        (bitmap, UIUtils.dip2px(context, size), UIUtils.dip2px
                                (context, size), true);
            }
            ImageSpan imageSpan = new ImageSpan(context, bitmap);
            int end = start + key.length();
            spannableString.setSpan(imageSpan, start, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // A code ending at the last character leaves nothing more to match, so the loop stops.
            if (end >= spannableString.length()) {
                break;
            }
        }
    }

    /**
     * Colors every pattern match with R.color.blue and returns the same SpannableString it was
     * given, changed in place.
     */
    public SpannableString atStrParser(Context context, SpannableString
            spannableString, Pattern patten, int
                                               size) throws Exception {
        Matcher matcher = patten.matcher(spannableString);
        while (matcher.find()) {
            String key = matcher.group();
            int start = matcher.start();
            int end = start + key.length();
            spannableString.setSpan(new ForegroundColorSpan(context.getResources()
                            .getColor(R.color.blue)), start, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            if (end >= spannableString.length()) {
                break;
            }
        }
        return spannableString;
    }



    /**
     * Reads the three asset files and parses them into emojiMap and the lists. It runs from the
     * constructor, and another call would append the same entries to the lists again.
     */
    public void getFileText(Context context) {
        List<List<String>> emojiFile = getNewEmojiFile(context);
        ParseNewData(emojiFile, context);
    }


    /**
     * Each line has the form "file.ext,code"; e.g. "face1.png,[abc]" maps "[abc]" to drawable
     * "face1". The outer index picks the list: 0 goes to oldEmojis, 1 to newEmojis and 2 to
     * gestureEmojis, while every entry with a drawable also goes to emojis.
     */
    private void ParseNewData(List<List<String>> emojiFile, Context context){
        // Null means an asset read failed in getNewEmojiFile; nothing is loaded and every code
        // stays plain text.
        if (emojiFile == null || emojiFile.size() == 0) {
            return;
        }

        // One try wraps both loops, so a malformed line (no comma, or no '.' in the file part)
        // throws and stops parsing there; entries before it are kept.
        try {
            for (int j = 0; j < emojiFile.size(); j++){
                List<String> strings = emojiFile.get(j);
                for (int i = 0; i < strings.size(); i++) {
                    String str = strings.get(i);
                    String[] split = str.split(",");
                    String fileName = split[0].substring(0, split[0].lastIndexOf("."));
                    // The code goes into emojiMap even when no drawable exists; the span builders
                    // resolve the id again and skip a code whose id is 0.
                    emojiMap.put(split[1], fileName);
                    int rId = context.getResources().getIdentifier(fileName,
                            "drawable", context.getPackageName());
                    if (rId != 0) {
                        ChatEmoji emojEentry = new ChatEmoji();
                        emojEentry.setId(rId);
                        emojEentry.setCharacter(split[1]);
                        emojEentry.setFaceName(fileName);
                        emojis.add(emojEentry);
                        if (j == 0){
                            oldEmojis.add(emojEentry);
                        }else if (j == 1){
                            newEmojis.add(emojEentry);
                        }else if (j == 2){
                            gestureEmojis.add(emojEentry);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析字符串
     *
     * @param data 来自聊天类表情文件
     */

    private void ParseData(List<String> data, Context context) {
        if (data == null) {
            return;
        }
        try {
            for (int i = 0; i < data.size(); i++) {
                String str = data.get(i);
                String[] split = str.split(",");
                String fileName = split[0].substring(0, split[0].lastIndexOf("."));
                emojiMap.put(split[1], fileName);
                int rId = context.getResources().getIdentifier(fileName,
                        "drawable", context.getPackageName());
                if (rId != 0) {
                    ChatEmoji emojEentry = new ChatEmoji();
                    emojEentry.setId(rId);
                    emojEentry.setCharacter(split[1]);
                    emojEentry.setFaceName(fileName);
                    emojis.add(emojEentry);

                    // The line index decides the list: indices 0–95 (the first 96 lines) go to
                    // oldEmojis, and 96 onward to newEmojis. Lines skipped for lack of a drawable
                    // still count toward i.
                    if (i > 95) {
                        newEmojis.add(emojEentry);
                    } else {
                        oldEmojis.add(emojEentry);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取常用表情
     */
    public List<ChatEmoji> getCommonFace(Context context) {
        // Loaded once from the JSON list stored under "SP_face_common" via Gson; after that the
        // same cached list object is returned. Preferences are read through CommonVar's Context,
        // not the argument.
        if (commonEmojis == null) {
            commonEmojis = new ArrayList<>();
            String commonFace = PreferenceUtils.getInstance(CommonVar.getInstance()
                    .getContext()).getString("SP_face_common", "");
            if (!TextUtils.isEmpty(commonFace)) {
                List<ChatEmoji> strings = new Gson().fromJson(commonFace, new TypeToken<List<ChatEmoji>>() {
                }.getType());
                commonEmojis.addAll(strings);
            }
        }
        // Ids are resolved again by face name on every call, since stored resource ids need not
        // match the current build. Entries with no name or no matching drawable keep their stored
        // id.
        for (int i = 0; i < commonEmojis.size(); i++) {
            ChatEmoji ce = commonEmojis.get(i);
            if (ce.getFaceName() != null) {
                int rId = context.getResources().getIdentifier(ce.getFaceName(),
                        "drawable", context.getPackageName());
                if (rId != 0) {
                    ce.setId(rId);
                }
            }
        }
        return commonEmojis;
    }

    /**
     * Returns page number page of newEmojis, padded to pageSize and followed by a delete entry.
     * With 45 new emoji, page 2 takes indices 40–44, adds 15 blank ChatEmoji and then the delete
     * key. page*pageSize must not exceed newEmojis.size(), or subList throws.
     */
    private List<ChatEmoji> getData(int page) {
        int startIndex = page * pageSize;
        int endIndex = startIndex + pageSize;

        if (endIndex > newEmojis.size()) {
            endIndex = newEmojis.size();
        }

        List<ChatEmoji> list = new ArrayList<>();

        list.addAll(newEmojis.subList(startIndex, endIndex));

        if (list.size() < pageSize) {
            for (int i = list.size(); i < pageSize; i++) {
                ChatEmoji object = new ChatEmoji();
                list.add(object);
            }
        }

        // After padding this always holds, so every page ends with the delete entry.
        if (list.size() == pageSize) {
            ChatEmoji object = new ChatEmoji();
            object.setId(R.drawable.chat_delete_text);
            list.add(object);
        }

        return list;
    }

    /**
     * 从asset里取出表情文件的集合
     */
    public static List<List<String>> getNewEmojiFile(Context context) {
        try {
            // Order matters: index 0 is emoji1, 1 is emoji2 and 2 is emoji3, which ParseNewData
            // maps to the old, new and gesture lists. If any one file fails to open or read, the
            // whole result is null.
            List<List<String>> emojiMaps = new ArrayList<>();
            emojiMaps.add(readAssetLines(context, "emoji1"));
            emojiMaps.add(readAssetLines(context, "emoji2"));
            emojiMaps.add(readAssetLines(context, "emoji3"));
            return emojiMaps;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 从asset里取出表情文件的集合
     */
    public static List<String> getEmojiFile(Context context) {
        try {
            // Returns null when the asset can't be read.
            return readAssetLines(context, "emoji");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The lines of one UTF-8 asset file; the file is closed on success and on error.
     */
    private static List<String> readAssetLines(Context context, String name) throws IOException {
        List<String> lines = new ArrayList<String>();
        try (InputStream in_s = context.getResources().getAssets().open(name);
             BufferedReader br = new BufferedReader(new InputStreamReader(in_s, "UTF-8"))) {
            String line = null;
            while ((line = br.readLine()) != null) {
                lines.add(line);
            }
        }
        return lines;
    }

    /**
     * Applies formatFace from index 0 to the given builder, changing it in place; nothing is
     * returned and errors are only logged.
     */
    public void getMsgFace(Context context, SpannableStringBuilder
            spannableString) {
        String zhengze = "\\[[^\\]]+\\]";//正表达式
        Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
        try {
            getInstace(context).formatFace(context, spannableString, sinaPatten, 0);
        } catch (Exception e) {
            Log.e("dealExpression", e.getMessage());
        }
    }

    /**
     * Mirrors dealExpression for a SpannableStringBuilder: one 25dp span per level, then recursion
     * from the match end, with earlier matches skipped by the start check.
     */
    private void formatFace(Context context, SpannableStringBuilder
            spannableString, Pattern patten, int start) throws Exception {
        Matcher matcher = patten.matcher(spannableString);
        while (matcher.find()) {
            String key = matcher.group();
            if (matcher.start() < start) {
                continue;
            }
            String imageName = emojiMap.get(key);
            if (TextUtils.isEmpty(imageName)) {
                continue;
            }
            int rId = context.getResources().getIdentifier(imageName,
                    "drawable", context.getPackageName());
            if (rId == 0) {
                continue;
            }

            //通过上面匹配得到的字符串来生成图片资源id

            Bitmap bitmap = BitmapFactory.decodeResource(context
                    .getResources(), rId);
            int width = bitmap.getHeight();
            int height = bitmap.getHeight();
            bitmap = Bitmap.createScaledBitmap
                    (bitmap, UIUtils.dip2px(context, 25), UIUtils.dip2px(context,
                            25),
                            true);

            ImageSpan imageSpan = new ImageSpan(context, bitmap);

            int end = matcher.start() + key.length();

            spannableString.setSpan(imageSpan, matcher.start(), end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            if (end < spannableString.length()) {
                formatFace(context, spannableString, patten, end);
            }
            break;
        }
    }
}
