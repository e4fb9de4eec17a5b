/*
 * Robolectric tests that open the IoT screens by route, by intent and through the IoT service,
 * against the sensors and video points the tenant server holds for enterprise "ent-demo". signIn
 * starts the server, keeps that enterprise's data in iot, and signs in. While a screen is open,
 * tests change iot.sensors in place, each time holding the lock on
 * FeatureEndpoints.of(server.router()), and then poll until the screen shows the change. This
 * tests both the first load and the repeated polling of live values. The rows helper reads a
 * list's item count, and the search tests build IotSearchActivity directly with a search type.
 */
package com.galveza.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.altano.appresource.view.SearchSuperView;
import com.android.altano.ShadowCockroach;
import com.galveza.component.iot.api.IOTServiceUtil;
import com.galveza.iot.sensor.SensorHistroyActivity;
import com.galveza.iot.sensor.SensorListActivity;
import com.galveza.iot.sensor.SensorLocActivity;
import com.galveza.iot.sensor.SensorTreeActivity;
import com.galveza.iot.video.JianKongVideoActivity;
import com.galveza.iot.video.VideoLocActivity;
import com.galveza.utils.TenantSession;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.tenant.FeatureEndpoints;
import stubserver.tenant.TenantServer;

/**
 * IoT monitoring as the app center opens it (routes /iot/SensorLocActivity, /iot/VideoLocActivity,
 * /iot/JianKongVideoActivity) against the stand-in server's sensors and video points of the demo
 * enterprise.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class IotMonitoringTest {

    private TenantServer server;
    // The enterprise's live data on the server; changing its sensors changes what the server
    // answers to later requests.
    private FeatureEndpoints.EntData iot;

    @Before
    public void signIn() throws Exception {
        server = TenantSession.start();
        // Fetched from the same FeatureEndpoints instance that the tests later lock around each
        // change.
        iot = FeatureEndpoints.of(server.router()).enterprises.get("ent-demo");
        TenantSession.signIn("zhangwei", "Altano#2024");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Opens the route as AppCenterJumpServiceImpl does (no activity: plain navigation). */
    private static Activity route(String path) throws InterruptedException {
        // Every route in these tests is opened for "ent-demo", passed as the entId extra.
        ARouter.getInstance().build(path).withString("entId", "ent-demo").navigation();
        // No activity starts the route, so the started intent is taken with nextStarted(null).
        return open(TenantSession.nextStarted(null));
    }

    // T is inferred from the assignment, so callers get the activity type they need without a
    // cast.
    private static <T extends Activity> T open(Intent intent) {
        return TenantSession.open(intent);
    }

    private static int rows(AYSwipeRecyclerView list) {
        // A list has no adapter until its first load, so this counts 0 rows instead of throwing
        // while await polls.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void sensorsByLocationPickANodeAndOpenTheHistory() throws Exception {
        SensorLocActivity screen = (SensorLocActivity) route("/iot/SensorLocActivity");
        AYSwipeRecyclerView list = screen.findViewById(R.id.rv_sensor_loc);
        TextView node = screen.findViewById(R.id.tv_sensor_name);
        // The root node lists three sensors, and the header shows the node's name.
        TenantSession.await(() -> rows(list) == 3);
        assertEquals("Plant A", node.getText().toString());

        // The tree picker (SensorTreeActivity) answers with the chosen node; "Office" narrows the
        // list to its sensor.
        screen.findViewById(R.id.li_tree).performClick();
        // The tree button starts the tree picker for a result; its intent is used below to deliver
        // the answer.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SensorTreeActivity.class.getName(), pick.getComponent().getClassName());
        // The answer the picker would give: the node's id and its display name.
        Intent chosen = new Intent().putExtra("treeNodeId", "s-office").putExtra("treeNodeName", "Office");
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, chosen);
        // Waits for the reload as well as the header change, since both follow the picker's
        // answer.
        TenantSession.await(() -> rows(list) == 1 && "Office".contentEquals(node.getText()));

        // Tapping the Office sensor's row opens its history with the sensor's code and the
        // enterprise id.
        TenantSession.tapRow(list.getRecyclerView(), 0);
        Intent history = shadowOf(screen).getNextStartedActivity();
        assertEquals(SensorHistroyActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("SMK-004", history.getStringExtra("sensorCode"));
        assertEquals("ent-demo", history.getStringExtra("entId"));

        // The history screen reads today's readings and then polls the live value every 3 s.
        SensorHistroyActivity chart = open(history);
        // The readings stay null until the history request returns; an empty list would mean
        // nothing was read for today.
        TenantSession.await(() -> chart.getHistoryValue() != null);
        assertFalse(chart.getHistoryValue().isEmpty());
        // Changed while holding the lock the tests share for every change to the server's data.
        synchronized (FeatureEndpoints.of(server.router())) {
            iot.sensors.get(3).value = "12";
        }
        TextView live = chart.findViewById(R.id.tv_sensor_real_data);
        // The same screen, with no reload, shows the new value once the next poll has returned.
        TenantSession.await(() -> "12".contentEquals(live.getText()));
        assertEquals("ppm", chart.getUnit());
        chart.finish();
    }

    @Test
    public void searchLocationsThenTheSensorListPollsLiveValues() throws Exception {
        // The search screen is built directly, with the search type that searches sensor
        // locations.
        Intent search = new Intent(RuntimeEnvironment.getApplication(), IotSearchActivity.class)
                .putExtra("searchType", IotSearchActivity.SEARCH_SENSOR_LOC).putExtra("entId", "ent-demo");
        IotSearchActivity screen = Robolectric.buildActivity(IotSearchActivity.class, search).setup().get();
        // Setting the text alone starts the search; no submit action is sent.
        EditText box = ((SearchSuperView) screen.findViewById(R.id.iot_search)).editText;
        box.setText("boiler");
        AYSwipeRecyclerView results = screen.findViewById(R.id.rv_search_result);
        // Only the boiler location matches, and its row opens that location's sensor list.
        TenantSession.await(() -> rows(results) == 1);
        TenantSession.tapRow(results.getRecyclerView(), 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SensorListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s-boiler", next.getStringExtra("locId"));

        SensorListActivity sensors = open(next);
        AYSwipeRecyclerView list = sensors.findViewById(R.id.rv_monitor_loc);
        // The boiler location has two sensors, one of which first reads 68.5.
        TenantSession.await(() -> rows(list) == 2);
        assertTrue(TenantSession.rowTexts(list.getRecyclerView()).contains("68.5"));
        synchronized (FeatureEndpoints.of(server.router())) {
            // The sensor at index 0 changes value, and the list shows the new value on its next
            // poll.
            iot.sensors.get(0).value = "71.2";
        }
        TenantSession.await(() -> TenantSession.rowTexts(list.getRecyclerView()).contains("71.2"));
        sensors.finish();
    }

    /** A location without sensors when its list opens: once they come and the list is refreshed, their live values are polled. */
    @Test
    public void sensorsListedOnARefreshHaveTheirLiveValuesPolled() throws Exception {
        FeatureEndpoints.Sensor smoke;
        synchronized (FeatureEndpoints.of(server.router())) {
            // The sensor at index 3 is removed so the Office location opens empty; it is kept so
            // it can be added back.
            smoke = iot.sensors.remove(3);
        }
        SensorListActivity sensors = open(new Intent(RuntimeEnvironment.getApplication(), SensorListActivity.class)
                .putExtra("locId", "s-office").putExtra("locName", "Office").putExtra("containerId", "ent-demo"));
        AYSwipeRecyclerView list = sensors.findViewById(R.id.rv_monitor_loc);
        // Gives the first load two seconds, then checks that it really found nothing.
        TenantSession.settle(2000);
        assertEquals(0, rows(list));
        synchronized (FeatureEndpoints.of(server.router())) {
            iot.sensors.add(smoke);
        }
        // startLoadFirst reloads the list as a refresh would, which now finds the sensor that was
        // added back.
        list.startLoadFirst();
        TenantSession.await(() -> rows(list) == 1);
        synchronized (FeatureEndpoints.of(server.router())) {
            // A new value after the refresh shows that the newly listed sensor is polled too.
            smoke.value = "17.5";
        }
        TenantSession.await(() -> TenantSession.rowTexts(list.getRecyclerView()).contains("17.5"));
        sensors.finish();
    }

    /** Fifteen boiler sensors fill the first page; the next page is empty, and the fifteen stay listed. */
    @Test
    public void anEmptyNextPageOfASensorSearchKeepsTheRowsLoaded() throws Exception {
        synchronized (FeatureEndpoints.of(server.router())) {
            // Adding the first sensor thirteen more times turns the two boiler matches into 2 + 13
            // = 15 rows.
            for (int i = 0; i < 13; i++) {
                iot.sensors.add(iot.sensors.get(0));
            }
        }
        Intent search = new Intent(RuntimeEnvironment.getApplication(), IotSearchActivity.class)
                .putExtra("searchType", IotSearchActivity.SEARCH_SENSOR_LIST).putExtra("entId", "ent-demo");
        IotSearchActivity screen = Robolectric.buildActivity(IotSearchActivity.class, search).setup().get();
        ((SearchSuperView) screen.findViewById(R.id.iot_search)).editText.setText("boiler");
        AYSwipeRecyclerView results = screen.findViewById(R.id.rv_search_result);
        TenantSession.await(() -> rows(results) == 15);
        // Laying out the list first gives the scroll a size to work with; scrolling far past the
        // end asks for the next page.
        TenantSession.layout(results.getRecyclerView());
        results.getRecyclerView().scrollBy(0, 100000);
        String end = screen.getString(R.string.recycle_footer_end);
        // Stops waiting either when the row count changes or when the footer shows its end text,
        // so a dropped page fails the assertion below instead of timing out.
        TenantSession.await(() -> rows(results) != 15 || TenantSession.texts(results.getParentAdapter().getFooterView()).contains(end));
        assertEquals(15, rows(results));
    }

    @Test
    public void searchSensorPointsOpensTheirHistory() throws Exception {
        // The sensor-location screen is opened first, and its context starts the search.
        SensorLocActivity host = (SensorLocActivity) route("/iot/SensorLocActivity");
        Intent search = new Intent(host, IotSearchActivity.class).putExtra("searchType", IotSearchActivity.SEARCH_SENSOR_POINT)
                .putExtra("entId", "ent-demo");
        IotSearchActivity screen = Robolectric.buildActivity(IotSearchActivity.class, search).setup().get();
        EditText box = ((SearchSuperView) screen.findViewById(R.id.iot_search)).editText;
        box.setText("temperature");
        AYSwipeRecyclerView results = screen.findViewById(R.id.rv_search_result);
        // Two sensors match "temperature"; the second row is an offline sensor.
        TenantSession.await(() -> rows(results) == 2);
        TenantSession.tapRow(results.getRecyclerView(), 1);
        Intent history = shadowOf(screen).getNextStartedActivity();
        assertEquals("TMP-003", history.getStringExtra("sensorCode"));
        // An offline sensor is passed on with the offline label as its value and with an offline
        // duration.
        assertEquals(screen.getString(R.string.qy_iot_offline), history.getStringExtra("sensorValue"));
        assertNotNull(history.getStringExtra("sensorOfflineDuration"));
    }

    @Test
    public void videoPointsOpenTheStreamPlayerOrTheWebPage() throws Exception {
        VideoLocActivity screen = (VideoLocActivity) route("/iot/VideoLocActivity");
        AYSwipeRecyclerView list = screen.findViewById(R.id.rv_monitor_loc);
        // The root video node lists two points and shows its name in the header.
        TenantSession.await(() -> rows(list) == 2);
        assertEquals("Gates", ((TextView) screen.findViewById(R.id.tv_video_name)).getText().toString());

        TenantSession.tapRow(list.getRecyclerView(), 0);
        // The player is started only after some asynchronous work, so the test polls before taking
        // the intent.
        TenantSession.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(JianKongVideoActivity.class.getName(), play.getComponent().getClassName());
        // The first point is opened in the stream player with its stream address as "path".
        assertEquals("rtsp://video.ent-demo.example/live/CAM-01", play.getStringExtra("path"));
        JianKongVideoActivity player = open(play);
        assertTrue(TenantSession.texts(player.getWindow().getDecorView()).contains("Gates"));
        player.finish();

        // The car park camera is watched in a web page.
        screen.findViewById(R.id.li_tree).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Also takes the picker's intent off the plain started queue, so nextStarted(screen) below
        // returns the web page's intent.
        assertEquals(pick, shadowOf(screen).getNextStartedActivity());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("treeNodeId", "v-park").putExtra("treeNodeName", "Car park"));
        TenantSession.await(() -> rows(list) == 1);
        TenantSession.tapRow(list.getRecyclerView(), 0);
        // The car park point opens a web page instead of the player, with its watch address and
        // the point's name as the title.
        Intent web = TenantSession.nextStarted(screen);
        assertEquals("https://video.ent-demo.example/watch/CAM-03", web.getStringExtra("url"));
        assertEquals("Car park", web.getStringExtra("title"));
    }

    @Test
    public void theVideoServiceOpensThePlayerWithTheCameraName() throws Exception {
        // The service is called with no activity, so the player's intent is taken with
        // nextStarted(null).
        IOTServiceUtil.navigateToPreVideoPage("rtsp://video.ent-demo.example/live/CAM-01", "Gate east");
        JianKongVideoActivity player = open(TenantSession.nextStarted(null));
        assertTrue(TenantSession.texts(player.getWindow().getDecorView()).contains("Gate east"));
    }

    /** The home screen's IoT tabs (video points, sensor points) are the IoT service's pages. */
    @Test
    public void theHomeScreensIotTabsShowTheVideoAndSensorPoints() throws Exception {
        // The enterprise's home-tab list on the server; the two tabs are appended, so they come
        // last.
        java.util.List<com.alibaba.fastjson.JSONObject> tabs = server.directory().enterprise("ent-demo").homeTabs;
        tabs.add(iotTab("tab-video", "Cameras", "/mobileview/video"));
        tabs.add(iotTab("tab-sensors", "Sensors", "/mobileview/pointParse"));
        com.android.altano.activity.MainActivity home = Robolectric.buildActivity(com.android.altano.activity.MainActivity.class).setup().get();
        // The home screen has built all its tabs once homeTypes has one entry per server tab.
        TenantSession.await(() -> home.homeTypes.size() == tabs.size());
        // The two tabs added last sit at size - 2 (video) and size - 1 (sensors).
        int video = home.homeTypes.size() - 2;
        assertTrue(home.fragments.get(video) instanceof com.galveza.iot.fragment.VideoLocFragment);
        assertTrue(home.fragments.get(video + 1) instanceof com.galveza.iot.fragment.SensorLocFragment);

        ((View) home.tabLayout.getTitleView(video + 1).getParent().getParent()).performClick();
        // The sensor fragment's view appears once its tab is selected, and its list then loads the
        // same three sensors as the route.
        TenantSession.await(() -> home.fragments.get(video + 1).getView() != null);
        AYSwipeRecyclerView sensors = home.fragments.get(video + 1).getView().findViewById(R.id.rv_sensor_loc);
        TenantSession.await(() -> rows(sensors) == 3);
    }

    private static com.alibaba.fastjson.JSONObject iotTab(String id, String title, String path) {
        // JSONObject(true) keeps the keys in insertion order.
        com.alibaba.fastjson.JSONObject tab = new com.alibaba.fastjson.JSONObject(true);
        tab.put("_id", id);
        tab.put("type", "custom_app");
        tab.put("title", title);
        tab.put("iconName", "iot");
        tab.put("is_default", 0);
        tab.put("has_header", "1");
        // The tab's app is a "link" whose app_id is the page path, one of the paths the home
        // screen maps to the IoT fragments.
        tab.put("extraData", new com.alibaba.fastjson.JSONObject(true).fluentPut("app_id", path).fluentPut("app_type", "link"));
        return tab;
    }
}
