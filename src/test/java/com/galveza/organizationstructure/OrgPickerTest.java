/*
 * Drives the organization pickers under Robolectric, with a new demo directory server started and
 * signed into before every test and stopped after it. Most tests open a picker through the
 * SignedIn helpers, wait for rows by their text, and click a row's select or expand icon or the
 * row itself. They then check either the result intent's "whiteList" or "displayScrollData" extra
 * or the activity's own model fields. Several tests build the activity through a controller and
 * call recreate() to see what is left after a configuration change, and two seed already-picked
 * entries through the launch intent. One test calls the org data service directly and collects its
 * Observable replies with a small helper.
 */
package com.galveza.organizationstructure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.appresource.entity.OrganizationStructureEntity;
import com.alibaba.fastjson.JSON;
import com.altano.appresource.entity.DiscussAtUserItem;
import com.altano.appresource.entity.RoleBean;
import com.altano.appresource.view.SearchSuperView;
import com.galveza.export.org.IOrgStructureService;
import com.galveza.export.org.OrgServiceUtil;
import com.galveza.organizationstructure.activity.OrgActivity;
import com.galveza.organizationstructure.activity.QuickSelectMember2Activity;
import com.galveza.organizationstructure.activity.RoleActivity;
import com.galveza.organizationstructure.activity.RoleGroupActivity;
import com.galveza.organizationstructure.models.NewOrgTreeEntity;
import com.galveza.organizationstructure.fragment.ColleagueListFragment;
import com.galveza.qy_portal.SignedIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.tenant.Directory;
import stubserver.tenant.TenantServer;

/** The org picker against the enterprise's org tree on the (stand-in) tenant server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {com.android.altano.ShadowCockroach.class})
public class OrgPickerTest {

    // Assigned in signIn and stopped in stop, so every test gets its own server instance and
    // nothing carries over between tests.
    private TenantServer server;

    @Before
    public void signIn() throws Exception {
        // Runs before every test, so each one begins with a running server and a signed-in
        // account. The department, people and group names the tests wait for come from the demo
        // directory passed here.
        server = SignedIn.start(Directory.demo(), "zhangwei", "Altano#2024");
    }

    @After
    public void stop() {
        // JUnit runs @After even when the test failed, so a server never outlives its test.
        server.stop();
    }

    // Only the extras come from the caller, such as flags or an empty Intent for the defaults. The
    // target class is fixed here, and SignedIn.open creates and shows the activity.
    private static OrgActivity openPicker(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrgActivity.class).putExtras(extras);
        return SignedIn.open(OrgActivity.class, intent);
    }

    /** The tree opens at the enterprise, a department is picked, another opened, and the pick returned. */
    @Test
    public void pickDepartmentFromTree() throws Exception {
        OrgActivity picker = openPicker(new Intent());
        View root = picker.getWindow().getDecorView();
        // Waits until the tree's first level has loaded. SignedIn.row then finds the row view that
        // contains the given text.
        SignedIn.awaitText(root, "Finance");
        // The select icon picks the department itself. Clicking the row body instead opens its
        // colleagues, as the next test shows.
        SignedIn.row(root, "Finance").findViewById(R.id.orgSelectIcon).performClick();
        SignedIn.idle();
        // The pick lands in the activity's global white list, here as its only entry.
        assertEquals(1, picker.globalModel.getWhiteList().size());
        assertEquals("Finance", ((OrganizationStructureEntity) picker.globalModel.getWhiteList().get(0)).getName());

        // Expanding a different department loads its children in place. The submit check below
        // shows that this does not add to the picks.
        SignedIn.row(root, "Management").findViewById(R.id.orgExpandIcon).performClick();
        SignedIn.awaitText(root, "General manager");

        picker.bottomView.submitButton.performClick();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<OrganizationStructureEntity> picked = result.getParcelableArrayListExtra("whiteList");
        assertEquals(1, picked.size());
        // Id 3 is the tree id of the picked department. The service test below uses the same id
        // for the level that holds its one colleague.
        assertEquals(3, picked.get(0).getId());
        // The enterprise id goes back alongside the picks under "entId".
        assertEquals("ent-demo", result.getStringExtra("entId"));
    }

    /** A department's row opens its colleagues (with their avatars); one is picked and returned with the department's id as parent. */
    @Test
    public void pickColleagueOfDepartment() throws Exception {
        // Opens the picker with the "isRadio" flag set; the other tests use the default intent.
        OrgActivity picker = openPicker(new Intent().putExtra("isRadio", true));
        View root = picker.getWindow().getDecorView();
        SignedIn.awaitText(root, "Finance");
        // A click on the row body, not its select icon, pushes a colleague list fragment. This
        // raises picker.fragments from one entry (the home) to two.
        SignedIn.row(root, "Finance").performClick();
        SignedIn.await(() -> picker.fragments.size() == 2);
        ColleagueListFragment colleagues = (ColleagueListFragment) picker.fragments.get(1);
        SignedIn.awaitText(colleagues.getView(), "Li Na");
        // The department has exactly one colleague in the demo directory.
        assertEquals(1, colleagues.colleagues.size());
        // Li Na has no picture of her own: her row shows the avatar the server draws for her.
        ImageView avatar = SignedIn.row(colleagues.getView(), "Li Na").findViewById(R.id.colleagueAvatar);
        // Waits until the avatar view holds a decoded bitmap rather than whatever it shows before
        // the image arrives.
        SignedIn.await(() -> avatar.getDrawable() instanceof BitmapDrawable);

        SignedIn.row(colleagues.getView(), "Li Na").performClick();
        SignedIn.idle();
        picker.bottomView.submitButton.performClick();
        ArrayList<OrgColleaguesEntity> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("whiteList");
        assertEquals(1, picked.size());
        assertEquals("u-1002", picked.get(0).getId());
        // The recorded parent id is "6", not the tree id 3 asserted in the first test. The
        // deselect tests below seed their pick under this department with the same "6".
        assertEquals("6", picked.get(0).getParentId());
    }

    /** The picker's home is recreated (the phone turned) and still offers the tree to pick from. */
    @Test
    public void pickerHomeSurvivesRecreate() throws Exception {
        // A controller is used instead of SignedIn.open so the test can call recreate(); setup()
        // takes the activity through create, start and resume.
        ActivityController<OrgActivity> controller = Robolectric.buildActivity(OrgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrgActivity.class)).setup();
        SignedIn.awaitText(controller.get().getWindow().getDecorView(), "Finance");
        // recreate() destroys the activity and builds a new instance as a configuration change
        // would. References taken before it point at the old instance, so picker is read from the
        // controller afterwards.
        controller.recreate();
        OrgActivity picker = controller.get();
        View root = picker.getWindow().getDecorView();
        SignedIn.awaitText(root, "Finance");
        SignedIn.row(root, "Finance").findViewById(R.id.orgSelectIcon).performClick();
        SignedIn.idle();
        // Selecting still works in the new instance and is stored in that instance's own global
        // model.
        assertEquals("Finance", ((OrganizationStructureEntity) picker.globalModel.getWhiteList().get(0)).getName());
    }

    /** A department's colleagues are open when the phone turns: the picker comes back at its home. */
    @Test
    public void colleagueListSurvivesRecreate() throws Exception {
        ActivityController<OrgActivity> controller = Robolectric.buildActivity(OrgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrgActivity.class)).setup();
        // This decor view belongs to the instance that is about to be destroyed, so it is only
        // used before recreate().
        View before = controller.get().getWindow().getDecorView();
        SignedIn.awaitText(before, "Finance");
        SignedIn.row(before, "Finance").performClick();
        SignedIn.awaitText(before, "Li Na");
        controller.recreate();
        OrgActivity picker = controller.get();
        SignedIn.awaitText(picker.getWindow().getDecorView(), "Finance");
        // The pushed colleague list is not restored: the recreated picker holds only its home
        // fragment.
        assertEquals(1, picker.fragments.size());
    }

    /** The people search is open when the phone turns: the picker comes back at its home. */
    @Test
    public void memberSearchSurvivesRecreate() throws Exception {
        ActivityController<OrgActivity> controller = Robolectric.buildActivity(OrgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrgActivity.class)).setup();
        SignedIn.awaitText(controller.get().getWindow().getDecorView(), "Finance");
        // Clicking this view pushes the people search as a second fragment.
        controller.get().findViewById(R.id.k0_org).performClick();
        // The lambda calls controller.get() on each poll, so it always reads the current instance.
        SignedIn.await(() -> controller.get().fragments.size() == 2);
        controller.recreate();
        OrgActivity picker = controller.get();
        SignedIn.awaitText(picker.getWindow().getDecorView(), "Finance");
        assertEquals(1, picker.fragments.size());
    }

    /** A user group's members are open when the phone turns: the picker with its group tab comes back. */
    @Test
    public void groupMembersSurviveRecreate() throws Exception {
        // The "showUserGroup" extra adds the group tab that the test switches to below.
        ActivityController<OrgActivity> controller = Robolectric.buildActivity(OrgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrgActivity.class).putExtra("showUserGroup", true)).setup();
        View before = controller.get().getWindow().getDecorView();
        ((View) SignedIn.awaitText(before, "用户组").getParent()).performClick();
        // The group row shows its name with a member count in parentheses, and the test looks for
        // that exact text.
        SignedIn.awaitText(before, "Approvers(2)");
        SignedIn.row(before, "Approvers(2)").performClick();
        SignedIn.awaitText(before, "Li Na");
        controller.recreate();
        OrgActivity picker = controller.get();
        // Waiting for the group tab's label shows that the tab came back. The single fragment
        // shows that the opened member list did not.
        SignedIn.awaitText(picker.getWindow().getDecorView(), "用户组");
        assertEquals(1, picker.fragments.size());
    }

    /** The older department tree is open when the phone turns: it comes back with its departments. */
    @Test
    public void departmentTreeSurvivesRecreate() throws Exception {
        // The older tree activity is checked the same way: after recreation its department list
        // loads again.
        ActivityController<OrganizationStructureActivity> controller = Robolectric.buildActivity(OrganizationStructureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrganizationStructureActivity.class)).setup();
        SignedIn.awaitText(controller.get().getWindow().getDecorView(), "Finance");
        controller.recreate();
        SignedIn.awaitText(controller.get().getWindow().getDecorView(), "Finance");
    }

    /** Li Na is picked under two departments; taking her out of Finance's colleagues keeps her other pick. */
    @Test
    public void deselectColleaguePickedUnderTwoDepartments() throws Exception {
        ArrayList<OrgColleaguesEntity> picked = new ArrayList<>();
        // Seeds the same user id twice, differing only in parent id ("6" and "2"), so that
        // removing one pick must leave the other.
        for (String parent : new String[] {"6", "2"}) {
            OrgColleaguesEntity liNa = new OrgColleaguesEntity();
            liNa.setId("u-1002");
            liNa.setParentId(parent);
            liNa.setName(new ArrayList<>(Arrays.asList("Li Na")));
            picked.add(liNa);
        }
        // The seeded picks go in under "whiteList", the same key the pickers use for their
        // results.
        OrganizationStructureActivity tree = SignedIn.open(OrganizationStructureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrganizationStructureActivity.class)
                        .putParcelableArrayListExtra("whiteList", picked));
        SignedIn.awaitText(tree.getWindow().getDecorView(), "Finance");
        // In this older tree, a row click starts ColleaguesActivity instead of pushing a fragment.
        // Robolectric only records the start, so the intent is taken from the shadow and opened by
        // hand.
        SignedIn.row(tree.getWindow().getDecorView(), "Finance").performClick();
        ColleaguesActivity colleagues = SignedIn.open(ColleaguesActivity.class, shadowOf(tree).getNextStartedActivity());
        View root = colleagues.getWindow().getDecorView();
        SignedIn.awaitText(root, "Li Na");
        // The user is already picked under "6", the parent the colleague list reports for this
        // department, so this click takes her out.
        SignedIn.row(root, "Li Na").performClick();
        // The back button hands the remaining picks back as the result.
        colleagues.findViewById(R.id.colleagues_back).performClick();
        ArrayList<OrgColleaguesEntity> kept = shadowOf(colleagues).getResultIntent().getParcelableArrayListExtra("whiteList");
        assertEquals(1, kept.size());
        // Only the entry under "2" is left. This requires the removal to match on id and parent
        // together, not on id alone.
        assertEquals("2", kept.get(0).getParentId());
    }

    /** Li Na is picked under two departments; taking her out in the search keeps her other pick. */
    @Test
    public void deselectSearchedColleaguePickedUnderTwoDepartments() throws Exception {
        ArrayList<OrgColleaguesEntity> picked = new ArrayList<>();
        for (String parent : new String[] {"6", "2"}) {
            OrgColleaguesEntity liNa = new OrgColleaguesEntity();
            liNa.setId("u-1002");
            liNa.setParentId(parent);
            liNa.setName(new ArrayList<>(Arrays.asList("Li Na")));
            picked.add(liNa);
        }
        OrganizationStructureActivity tree = SignedIn.open(OrganizationStructureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrganizationStructureActivity.class)
                        .putParcelableArrayListExtra("whiteList", picked));
        SignedIn.awaitText(tree.getWindow().getDecorView(), "Finance");
        // The search bar's id comes from ResourceIds.Id rather than R.id.
        tree.findViewById(ResourceIds.Id.search_bar).performClick();
        OrgSearchActivity search = SignedIn.open(OrgSearchActivity.class, shadowOf(tree).getNextStartedActivity());
        ((SearchSuperView) search.findViewById(R.id.ssv_org_search)).editText.setText("Li");
        // Typing "Li" into the search box is what brings up the matching person.
        SignedIn.awaitText(search.getWindow().getDecorView(), "Li Na");
        SignedIn.row(search.getWindow().getDecorView(), "Li Na").performClick();
        // Submitting returns the updated picks as the search's result, in the same shape the
        // colleague list returns.
        search.findViewById(R.id.tv_submit).performClick();
        ArrayList<OrgColleaguesEntity> kept = shadowOf(search).getResultIntent().getParcelableArrayListExtra("whiteList");
        assertEquals(1, kept.size());
        assertEquals("2", kept.get(0).getParentId());
    }

    /** The @-member picker searches people and role groups as one types; a person is checked and returned. */
    @Test
    public void quickSelectMemberBySearch() throws Exception {
        // "appId" scopes the search to an app, and with "hasRole" set the picker shows the three
        // tabs asserted below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickSelectMember2Activity.class)
                .putExtra("appId", "workflow_app-leave_instance_101").putExtra("hasRole", true);
        QuickSelectMember2Activity picker = SignedIn.open(QuickSelectMember2Activity.class, intent);
        assertEquals(3, picker.tabLayout.getTabCount());
        View root = picker.getWindow().getDecorView();
        SignedIn.settle(700); // the box's first (empty) text passes its 500 ms debounce before one types
        picker.bottomTipsImage.editText.setText("Li");
        SignedIn.awaitText(root, "Li Na");
        // The other demo person, whose name does not contain "Li", must be missing from the
        // results.
        assertTrue(SignedIn.findText(root, "Zhang Wei", false) == null);

        SignedIn.row(root, "Li Na").performClick();
        SignedIn.idle();
        // The bottom bar becomes visible once someone is checked, and it holds the confirm view
        // clicked next.
        assertEquals(View.VISIBLE, picker.bottomBar.getVisibility());
        picker.confirmView.performClick();
        ArrayList<DiscussAtUserItem> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("whiteList");
        assertEquals(1, picked.size());
        // This picker returns DiscussAtUserItem entries, so the check reads getUserId rather than
        // getId.
        assertEquals("u-1002", picked.get(0).getUserId());
    }

    /** Role groups by category; a group opens its people; a checked group is returned. */
    @Test
    public void pickRoleGroup() throws Exception {
        RoleGroupActivity groups = SignedIn.open(RoleGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RoleGroupActivity.class));
        View root = groups.getWindow().getDecorView();
        SignedIn.awaitText(root, "Sales people");
        // groupContainer expands the category row, which reveals the groups inside it.
        SignedIn.row(root, "Approval").findViewById(R.id.groupContainer).performClick();
        SignedIn.awaitText(root, "Finance checkers");

        // childContainer (the row body) opens the group's people in RoleActivity, while the check
        // icons on a row select the group instead.
        SignedIn.row(root, "Managers").findViewById(R.id.childContainer).performClick();
        Intent opened = shadowOf(groups).getNextStartedActivity();
        assertEquals(RoleActivity.class.getName(), opened.getComponent().getClassName());
        RoleActivity people = SignedIn.open(RoleActivity.class, opened);
        SignedIn.awaitText(people.getWindow().getDecorView(), "Zhang Wei");
        assertEquals(1, people.roles.size());
        assertEquals("General manager", people.roles.get(0).getMainJobName());
        // Finishing the people page leaves the groups activity usable for the rest of the test.
        people.finish();

        // This group sits outside any category, so its check icon is unGroupCheckIcon rather than
        // childCheckIcon.
        SignedIn.row(root, "Sales people").findViewById(R.id.unGroupCheckIcon).performClick();
        groups.findViewById(R.id.role_confirm).performClick();
        // Role-group picks come back under "displayScrollData", not "whiteList".
        ArrayList<Parcelable> picked = shadowOf(groups).getResultIntent().getParcelableArrayListExtra("displayScrollData");
        assertEquals(1, picked.size());
        assertEquals("rg-sales", ((com.altano.appresource.entity.RGBaseItem) picked.get(0)).getGroupId());
    }

    /** A checked role group is opened and cleared; a person tapped then is picked on their own. */
    @Test
    public void pickPersonAfterClearingCheckedRoleGroup() throws Exception {
        RoleGroupActivity groups = SignedIn.open(RoleGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RoleGroupActivity.class));
        View root = groups.getWindow().getDecorView();
        SignedIn.awaitText(root, "Sales people");
        SignedIn.row(root, "Approval").findViewById(R.id.groupContainer).performClick();
        SignedIn.awaitText(root, "Managers");
        // Checks the group first, so that the people page opens with a group already picked.
        SignedIn.row(root, "Managers").findViewById(R.id.childCheckIcon).performClick();
        SignedIn.idle();
        SignedIn.row(root, "Managers").findViewById(R.id.childContainer).performClick();
        RoleActivity people = SignedIn.open(RoleActivity.class, shadowOf(groups).getNextStartedActivity());
        View peopleRoot = people.getWindow().getDecorView();
        SignedIn.awaitText(peopleRoot, "Zhang Wei");

        // This click is the step that clears the checked group, per the test's description.
        people.findViewById(R.id.a_org).performClick();
        SignedIn.idle();
        SignedIn.row(peopleRoot, "Zhang Wei").performClick();
        SignedIn.idle();
        // After the clearing step, the display list holds only the tapped person and no group
        // entry.
        assertEquals(1, people.displayScrollData.size());
        assertEquals("u-1001", ((com.altano.appresource.entity.RGRoleItem) people.displayScrollData.get(0)).getUserId());
    }

    /** The org data service (ARouter provider): a level of the tree, and a saved selection written and read back. */
    @Test
    public void orgDataServiceLevelsAndSelections() throws Exception {
        IOrgStructureService service = OrgServiceUtil.getOrgStructureService();
        // Department 3's level holds one user, while the top level (1) holds three departments.
        NewOrgTreeEntity finance = first(service.getContactNewOrgData("ent-demo", 3, 1, 20));
        assertEquals(1, finance.getUsers().getCount());
        assertEquals("Li Na", finance.getUsers().getUserData().get(0).getReal_name());
        NewOrgTreeEntity top = first(service.getContactNewOrgData("ent-demo", 1, 1, 20));
        assertEquals(3, top.getDpt().size());

        OrganizationStructureEntity department = new OrganizationStructureEntity();
        department.setId(3);
        department.setParent(1);
        department.setType("department");
        department.setName("Finance");
        OrgColleaguesEntity excluded = new OrgColleaguesEntity();
        excluded.setId("u-1002");
        excluded.setParentId("6");
        excluded.setName(new ArrayList<>(Arrays.asList("Li Na")));
        // The colleague added to the department's black list is excluded from it and is stored
        // with the department.
        department.getBlackList().add(excluded);
        OrgColleaguesEntity colleague = new OrgColleaguesEntity();
        colleague.setId("u-1001");
        colleague.setParentId("5");
        colleague.setName(new ArrayList<>(Arrays.asList("Zhang Wei")));
        List<Object> picked = new ArrayList<>(Arrays.asList(department, colleague));
        // Serialises the department (with its black list) and the colleague into JSON that has
        // "displayValue" and "real.blacklist" parts.
        String saved = service.toORGString(picked, "", "");
        // Only the start and end of the display text are fixed: the department name first, and the
        // colleague's name last after the black-listed name and a closing bracket.
        assertTrue(JSON.parseObject(saved).getString("displayValue").startsWith("Finance "));
        assertTrue(JSON.parseObject(saved).getString("displayValue").endsWith("Li Na ] Zhang Wei"));

        // Reading back gives the two picks, but the black list is only attached by the next two
        // calls, from the map parsed out of "real.blacklist".
        List<Object> read = service.getDisplayList(saved);
        assertEquals(2, read.size());
        Map<String, List<Object>> black = service.parseBlackListToMap(JSON.parseObject(saved).getJSONObject("real").getJSONObject("blacklist"));
        service.addBlackToDisplayList(read, black);
        // Each item is checked by its type: the department must keep id 3 and its excluded
        // colleague, and the colleague must keep parent "5".
        for (Object o : read) {
            if (o instanceof OrganizationStructureEntity) {
                assertEquals(3, ((OrganizationStructureEntity) o).getId());
                assertEquals("u-1002", ((OrgColleaguesEntity) ((OrganizationStructureEntity) o).getBlackList().get(0)).getId());
            } else {
                assertEquals("5", ((OrgColleaguesEntity) o).getParentId());
            }
        }
    }

    /** The first item of a reply that the service delivers on the main thread (the test runs on it: no blocking wait). */
    private static <T> T first(Observable<T> reply) throws InterruptedException {
        // subscribe returns straight away. Items are added to the list by the subscriber, and
        // await polls until the first one has arrived.
        List<T> got = new ArrayList<>();
        reply.subscribe(got::add);
        SignedIn.await(() -> !got.isEmpty());
        return got.get(0);
    }

    /** The breadcrumb browser opens levels of the tree and steps back. */
    @Test
    public void browseOrgByBreadcrumbs() throws Exception {
        // Opens the browser at tree id 1, with the text that the breadcrumb shows as its root
        // label.
        NewOrgActivity browser = SignedIn.open(NewOrgActivity.class,
                NewOrgActivity.createIntent(RuntimeEnvironment.getApplication(), 1, "Altano Demo Co."));
        View root = browser.getWindow().getDecorView();
        SignedIn.awaitText(root, "Finance");
        SignedIn.row(root, "Finance").performClick();
        SignedIn.awaitText(root, "Li Na");
        // The root label followed by " > " appears once a level below the root is open.
        SignedIn.awaitText(root, "Altano Demo Co. > ");
        assertTrue(SignedIn.findText(root, "Accountant", false) != null);
        // Back() steps up one level, which removes the breadcrumb separator and the opened level's
        // colleague from the view.
        browser.Back();
        SignedIn.idle();
        assertTrue(SignedIn.findText(root, "Altano Demo Co. > ", false) == null);
        assertTrue(SignedIn.findText(root, "Li Na", false) == null);
    }

    /** The legacy @-pickers list an app discussion's departments and people, and its role groups. */
    @Test
    public void discussAtByDepartmentAndRole() throws Exception {
        // The legacy pickers list the members of one app in one enterprise, given by "appId" and
        // "entId".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscussAtOrgActivity.class)
                .putExtra("entId", "ent-demo").putExtra("appId", "workflow_app-leave_instance_101");
        DiscussAtOrgActivity byOrg = SignedIn.open(DiscussAtOrgActivity.class, intent);
        SignedIn.awaitText(byOrg.getWindow().getDecorView(), "Li Na");
        assertTrue(SignedIn.findText(byOrg.getWindow().getDecorView(), "Finance", false) != null);

        DiscussAtRoleGroupActivity byRole = SignedIn.open(DiscussAtRoleGroupActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), DiscussAtRoleGroupActivity.class));
        SignedIn.awaitText(byRole.getWindow().getDecorView(), "Sales people");
        assertTrue(SignedIn.findText(byRole.getWindow().getDecorView(), "Approval", false) != null);
    }
}
