/*
 * Tests PreferenceUtils against the raw SharedPreferences file it uses, so the stored form and the
 * decoded reads can be compared side by side. setUp empties the LOGIN_PREF file and drops the
 * cached singleton. Each test's getInstance then starts from the file's current contents.
 */
package com.quadevo.utilslibrary;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * PreferenceUtils keeps its values encoded through SignUtils and reads them back decoded.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

    private Context context;
    private SharedPreferences raw;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        raw = context.getSharedPreferences(PreferenceConstants.LOGIN_PREF, Context.MODE_PRIVATE);
        // commit, not apply, so the file is empty on disk before the singleton is built.
        raw.edit().clear().commit();
        // Without this reset, getInstance would return an earlier test's instance built over
        // different file contents.
        PreferenceUtils.preferenceUtils = null;
    }

    @Test
    public void valuesAreStoredEncodedAndReadBack() {
        PreferenceUtils preferences = PreferenceUtils.getInstance(context);
        preferences.put("uid", "10001");
        preferences.put("http_spareTEST", 2);
        preferences.put("is_load_all_friend", true);

        // Read through the raw file, the uid is not the plain text that was put.
        assertNotEquals("10001", raw.getString("uid", null));
        assertEquals("10001", preferences.getString("uid", ""));
        assertEquals(2, preferences.getInt("http_spareTEST", 0));
        assertTrue(preferences.getBoolean("is_load_all_friend", false));
        // Keys never written return the caller's default, for strings and for booleans.
        assertEquals("FORMAL", preferences.getString("http_host", "FORMAL"));
        assertFalse(preferences.getBoolean("never_written", false));
    }

    @Test
    public void plainValuesOfAnOlderVersionAreEncodedOnFirstUse() {
        // Plain values written with the SP_IS_SIGN flag not set.
        raw.edit().putString("token", "abc").putString("nickname", "张三").commit();

        PreferenceUtils preferences = PreferenceUtils.getInstance(context);

        // After getInstance the flag is set and the stored token is no longer plain text, yet
        // reads through PreferenceUtils still return the text that was written.
        assertTrue(raw.getBoolean(PreferenceConstants.SP_IS_SIGN, false));
        assertNotEquals("abc", raw.getString("token", null));
        assertEquals("abc", preferences.getString("token", ""));
        assertEquals("张三", preferences.getString("nickname", ""));
    }
}
