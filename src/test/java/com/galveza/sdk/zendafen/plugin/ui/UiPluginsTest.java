/*
 * Exercises the UI actions of an opened applet page. Actions that wait for the user are posted,
 * and the shown helper finds the dialog they open. The test answers it by clicking its buttons and
 * reads the reply by request id. Actions that answer at once use call. shown matches only dialogs
 * of the given type that are showing over this test's activity, so dialogs running elsewhere are
 * not picked.
 */
package com.galveza.sdk.zendafen.plugin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.View;

import com.android.altano.ShadowCockroach;
import com.galveza.sdk.zendafen.AppletPage;
import com.galveza.sdk.zendafen.ipc.AppletRequestParam;
import com.kongzue.dialogx.dialogs.BottomMenu;
import com.kongzue.dialogx.dialogs.InputDialog;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.dialogs.PopTip;
import com.kongzue.dialogx.interfaces.BaseDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The applet's UI calls: toast, modal, prompt, action sheet, scrolling, orientation, leave confirm, close. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class UiPluginsTest {

    private AppletPage applet;

    @Before
    public void setUp() throws Exception {
        AppletPage.bindMainService();
        AppletPage.startAppletProcess();
        applet = AppletPage.open(new AppletRequestParam("https://apps.example.test/microapp/h5/7/index.html",
                "Visits", "ent1", "information", "7", false, false, false));
    }

    /** The dialog of this type now showing over the applet. */
    @SuppressWarnings("unchecked")
    private <T extends BaseDialog> T shown(Class<T> type) throws InterruptedException {
        // A one-element array lets the lambda hand out the dialog it finds; the array is read once
        // await returns.
        Object[] found = new Object[1];
        AppletPage.await(() -> {
            for (BaseDialog dialog : BaseDialog.getRunningDialogList()) {
                // The owner check keeps dialogs over other activities from matching.
                if (type.isInstance(dialog) && dialog.isShow() && dialog.getOwnActivity() == applet.activity) {
                    found[0] = dialog;
                    return true;
                }
            }
            return false;
        });
        return (T) found[0];
    }

    @Test
    public void toastModalPromptAndActionSheetAnswerThePage() throws Exception {
        JSONObject reply = applet.call("showToast", new JSONObject().put("title", "Saved").put("icon", "success"));
        assertEquals("1", reply.getString("status"));
        assertEquals("Saved", shown(PopTip.class).getMessage().toString());
        applet.call("hideToast", null);
        // After hideToast, no PopTip is left showing.
        assertTrue(BaseDialog.getRunningDialogList().stream().noneMatch(d -> d instanceof PopTip && d.isShow()));

        String id = applet.post("showModal", null, new JSONObject().put("title", "Delete?").put("content", "This removes the visit."));
        MessageDialog modal = shown(MessageDialog.class);
        assertEquals("Delete?", modal.getTitle().toString());
        // The positive button answers confirm true and cancel false.
        modal.getDialogImpl().btnSelectPositive.performClick();
        JSONObject data = applet.reply(id).getJSONObject("data");
        assertTrue(data.getBoolean("confirm"));
        assertFalse(data.getBoolean("cancel"));

        id = applet.post("showPrompt", null, new JSONObject().put("title", "Room").put("maxLength", 4));
        InputDialog prompt = shown(InputDialog.class);
        // Eight characters are typed; maxLength 4 leaves "Room", the first four of "Room 401".
        prompt.getDialogImpl().txtInput.setText("Room 401");
        prompt.getDialogImpl().btnSelectPositive.performClick();
        assertEquals("Room", applet.reply(id).getJSONObject("data").getString("inputValue"));

        id = applet.post("showActionSheet", null, new JSONObject().put("itemList", new JSONArray().put("Call").put("Share")));
        BottomMenu sheet = shown(BottomMenu.class);
        // The two items plus a cancel entry give three, the cancel label being the third.
        assertEquals(3, sheet.getMenuList().size());
        assertEquals("取消", sheet.getMenuList().get(2).toString());
        // DialogX takes a tap only from a real touch on its sliding panel; the tap lands in the
        // plugin's item listener, which is called here as the sheet calls it.
        sheet.getOnMenuItemClickListener().onClick(sheet, "Share", 1);
        // Tapping "Share" at index 1 answers tapIndex 1.
        assertEquals(1, applet.reply(id).getJSONObject("data").getInt("tapIndex"));
    }

    @Test
    public void scrollOrientationLeaveConfirmAndClose() throws Exception {
        View page = applet.webView.getActualView();
        // A 300 scroll with a 100 ms duration is not done at once, so await waits until scrollY
        // reaches 300.
        applet.call("pageScrollTo", new JSONObject().put("scrollTop", 300).put("duration", 100));
        AppletPage.await(() -> page.getScrollY() == 300);

        applet.call("switchScreenOrientation", new JSONObject().put("orientation", "landscape"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, applet.activity.getRequestedOrientation());

        // A back press with the gesture on asks before leaving, as the page configured.
        assertEquals("1", applet.call("enableEdgeBackGesture", null).getString("status"));
        JSONObject confirm = new JSONObject().put("effect", new JSONArray().put("back").put("close"))
                .put("title", "Leave?").put("content", "Unsaved changes are lost.");
        assertEquals("1", applet.call("enableLeaveConfirm", confirm).getString("status"));
        // With leave confirm on, a back press shows the dialog instead of finishing; the negative
        // button then closes it.
        applet.activity.getOnBackPressedDispatcher().onBackPressed();
        MessageDialog ask = shown(MessageDialog.class);
        assertEquals("Leave?", ask.getTitle().toString());
        assertFalse(applet.activity.isFinishing());
        ask.getDialogImpl().btnSelectNegative.performClick();

        // An empty effect list is refused with status "0".
        assertEquals("0", applet.call("enableLeaveConfirm", new JSONObject().put("effect", new JSONArray())).getString("status"));

        // After closeWindow is posted, idle lets it run, and the activity must then be finishing.
        applet.post("closeWindow", null, null);
        AppletPage.idle();
        assertTrue(applet.activity.isFinishing());
    }
}
