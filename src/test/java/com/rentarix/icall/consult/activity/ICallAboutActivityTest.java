/*
 * Robolectric test of the about screen. It checks the version label against the package's version
 * name and that the updater shows no status line. It also checks that the release notes, a page
 * addressed by phone and the service agreement each load an address on the test backend's port.
 * read fetches a loaded page over HTTP so its content can be checked.
 */
package com.rentarix.icall.consult.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.rentarix.icall.Accounts;
import com.rentarix.icall.AppRunner;
import com.rentarix.icall.MePage;
import com.rentarix.icall.R;
import com.rentarix.icall.TestBackend;
import com.rentarix.icall.consult.activity.base.AbstractWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ICallAboutActivityTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    private static String loadedUrl(Activity web) {
        // The WebView is taken as the first child of the content view.
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        // The shadow records the last URL given to the WebView.
        return shadowOf(view).getLastLoadedUrl();
    }

    @Test
    public void aboutShowsTheVersionAndOpensThePagesOfTheServerSetting() throws Exception {
        String phone = Accounts.register(Accounts.newPhone(), Accounts.PASSWORD, "张三");
        Activity about = MePage.tap(MePage.tap(MePage.open(phone), R.id.layoutIhu), R.id.layoutAbout);
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals(version, ((TextView) about.findViewById(R.id.txtVersion)).getText().toString());
        // the update stand-in answers nothing: no status line
        Activity updater = MePage.tap(about, R.id.layoutVersion);
        assertEquals("", ((TextView) updater.findViewById(R.id.updater_status)).getText().toString());
        // The expected base address is built from the port that TestBackend.start() reports.
        String server = "http://127.0.0.1:" + TestBackend.start().getPort() + "/";

        // The release is published before the notes page opens, so the page must list it.
        TestBackend.start().releaseVersion("1.0.1", "修复通话断线");
        Activity page = MePage.tap(about, R.id.layoutVerDec);
        assertEquals(VersionWebviewActivity.class, page.getClass());
        assertEquals(server + "icallpm/manage/client/queryAndroidVersionList", loadedUrl(page));
        assertTrue(read(loadedUrl(page)).contains("<h4>1.0.1</h4><p>修复通话断线</p>"));
        // This page's address carries the user's phone number as a query parameter.
        assertEquals(server + "icallpm/api/toWeiPage?phone=" + phone,
                loadedUrl(MePage.tap(about, R.id.layoutWeiGuan)));
        page = MePage.tap(about, R.id.layoutPolicy);
        // The agreement opens in the plain AbstractWeb screen with the title "服务协议".
        assertEquals(AbstractWeb.class, page.getClass());
        assertTrue(AppRunner.visibleTexts(page).contains("服务协议"));
        assertEquals(server + "icallserver/app/serviceProtocol", loadedUrl(page));
    }

    /** The page the stand-in serves at the address. */
    static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // "\\A" matches only at the start of input, so the Scanner's single token is the whole
            // body; an empty body makes next throw.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
