/*
 * Robolectric tests of the help and about screens, all opened through Screens so that each screen
 * is set up, its main looper is idled and the screen it starts next can be opened. The help tests
 * check that a tapped question opens its matching answer, and that searching inside the chosen
 * question type narrows the list or shows an empty notice. The about tests check the version label
 * against the manifest and that the legal links load bundled HTML pages which are chosen by
 * locale.
 */
package com.evderix.jcoplus.files;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evderix.jcoplus.account.activity.AboutActivity;
import com.evderix.jcoplus.account.activity.HelpCommonQuestionActivity;
import com.evderix.jcoplus.account.activity.HelpQuestionAnswerActivity;
import com.evderix.jcoplus.account.bean.QuestionBean;
import com.yunantong.iosapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpAboutTest {

    /**
     * Builds an explicit intent to the given screen; Screens.open reads the class back from it,
     * starts the activity and lets pending work run.
     */
    private static Activity open(Class<? extends Activity> cls) throws ClassNotFoundException {
        return Screens.open(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    @Test
    public void aQuestionOpensItsAnswer() throws Exception {
        Activity help = open(HelpCommonQuestionActivity.class);
        String[] questions = help.getResources().getStringArray(R.array.question_1);
        ListView list = help.findViewById(R.id.question_list_lv);
        // One list row per entry of the question_1 string array.
        assertEquals(questions.length, list.getAdapter().getCount());

        // Clicks row 1, the second question; getChildAt(1) needs that row to be laid out already,
        // which setup() in Screens.open ensures.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity answer = Screens.next();
        assertEquals(HelpQuestionAnswerActivity.class, answer.getClass());
        // The question and answer arrays line up by index, so entry 1 of answer_1 is the answer to
        // entry 1 of question_1.
        assertEquals(questions[1], ((TextView) answer.findViewById(R.id.tv_question)).getText().toString());
        assertEquals(help.getResources().getStringArray(R.array.answer_1)[1],
                ((TextView) answer.findViewById(R.id.tv_answer)).getText().toString());
    }

    @Test
    public void searchNarrowsTheChosenTypeAndShowsWhenNothingMatches() throws Exception {
        Activity help = open(HelpCommonQuestionActivity.class);
        View root = help.getWindow().getDecorView();
        ListView list = help.findViewById(R.id.question_list_lv);
        // Choosing the second type changes the tip line to the smart-camera heading, so the search
        // below is limited to that type.
        Screens.click(help.findViewById(R.id.tv_type_2));
        assertEquals(help.getString(R.string.smart_camera), ((TextView) help.findViewById(R.id.tv_question_tip)).getText().toString());

        ((TextView) help.findViewById(R.id.tv_search)).setText("Wi-Fi");
        // The search button is found by its visible text, not by an id.
        Screens.click(Screens.text(root, help.getString(R.string.search)));
        // Exactly one question of this type has "Wi-Fi" in its title.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(((QuestionBean) list.getAdapter().getItem(0)).getTitle().contains("Wi-Fi"));

        ((TextView) help.findViewById(R.id.tv_search)).setText("no such words");
        Screens.click(Screens.text(root, help.getString(R.string.search)));
        // With no match the list is hidden and the empty notice is shown in its place.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, help.findViewById(R.id.tv_no_data).getVisibility());
    }

    @Test
    public void aboutShowsTheManifestVersionAndOpensTheTerms() throws Exception {
        Activity about = open(AboutActivity.class);
        // Robolectric reads versionName from the app's manifest, so the label is checked against
        // the real build value.
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals("Version " + version, ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        Screens.click(Screens.text(about.getWindow().getDecorView(), about.getString(R.string.terms_of_service)));
        Activity web = Screens.next();
        // The page is loaded from the app's assets, and the open call below fails the test if that
        // asset file is missing.
        assertEquals("file:///android_asset/html/User_Protocol_en.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        try (InputStream page = web.getAssets().open("html/User_Protocol_en.html")) {
            assertNotNull(page);
        }
    }

    /**
     * The "zh" qualifier runs this test with Chinese resources, which should switch the privacy
     * page to the Chinese file.
     */
    @Test
    @Config(qualifiers = "zh")
    public void privacyPolicyIsTheChinesePageInChinese() throws Exception {
        Activity about = open(AboutActivity.class);
        Screens.click(Screens.text(about.getWindow().getDecorView(), about.getString(R.string.sign_up_private)));
        Activity web = Screens.next();
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/html/privacy_agreement_zh.html", url);
        web.getAssets().open(url.substring("file:///android_asset/".length())).close();
    }
}
