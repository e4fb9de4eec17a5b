/*
 * Feeds a grid of assignees for one next workflow node from the node's display list, adding a
 * trailing add button when the node allows additions. The add button opens an organisation or
 * role-group picker chosen by the node's config. The picker result replaces the node's white,
 * black and display lists, then NextUserUtil updates the node and the listening NextUserNodeHolder
 * rebuilds AssignTo, redraws and recomputes its hint. Tapping an entry on a deletable node builds
 * a confirmation whose confirm button removes that entry, and rows missing a name start a lookup
 * that fills it in later.
 */
package com.altano.coreflow.workflow.view.nextuser.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.appresource.entity.OrganizationStructureEntity;
import com.altano.appresource.entity.RGBaseItem;
import com.altano.appresource.entity.RGChildItem;
import com.altano.appresource.entity.RGGroupItem;
import com.altano.appresource.entity.RGRoleItem;
import com.altano.appresource.entity.RGUnGroupItem;
import com.altano.appresource.entity.RoleBean;
import com.altano.appresource.util.LoadAvatarUtils;
import com.altano.base.utils.CollectionUtil;
import com.altano.coreflow.DrawableRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.workflow.core.utils.NextUserUtil;
import com.altano.coreflow.workflow.view.nextuser.NextUserNodeHolder;
import com.altano.coreflow.workflow.view.nextuser.listener.NextUserListener;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.export.org.OrgServiceUtil;
import com.galveza.flowbase.model.node.NodeType;
import com.galveza.flowbase.model.node.next.NextNodeUser;
import com.galveza.view.AlertDialog;
import com.galveza.view.CornerImageView;
import com.wkjack.rxresultx.RxResultInfo;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;

public class NextUserAdapter<T extends FragmentActivity> extends BaseAdapter {
  /**
   * Must be a NextUserNodeHolder when set, because every refresh path casts it to one.
   */
  public NextUserListener listener;
  public T activity;
  public NextNodeUser nodeUser;

  public NextUserAdapter(T activity, NextNodeUser nodeUser) {
    this.activity = activity;
    this.nodeUser = nodeUser;
  }

  /**
   * Taps on entries do nothing unless the node allows deletion.
   */
  private void onItemClick(int position, View v) {
    if (!nodeUser.isDeleteUser()) {
      return;
    }
    showDeleteDialog(position);
  }

  /**
   * The enterprise id falls back to the activity, which must then implement EntIdProvider. Without
   * a next-node config, or with assembly null or "1", the organisation picker opens. Assembly "2"
   * opens the role-group picker, and any other assembly value does nothing.
   */
  private void onAddClick(View v) {
    String entId = nodeUser.getEntId();
    if (TextUtils.isEmpty(entId)) {
      entId = ((EntIdProvider) activity).getEntId();
    }
    if (nodeUser.getNextNodeConfig() == null) {
      // Sub-flow nodes set removeSelf, which passes true in its own slot and false in the two
      // slots that take its negation; other node types pass the reverse.
      boolean removeSelf = NodeType.SUB_FLOW.equals(nodeUser.getNextNodeType());
      OrgServiceUtil.navigateOrgPage(
          activity,
          nodeUser.getWhiteList(),
          nodeUser.getBlackList(),
          nodeUser.getRangeWhiteList(),
          nodeUser.getRangeBlackList(),
          false,
          true,
          !removeSelf,
          !removeSelf,
          true,
          false,
          removeSelf,
          entId,
          this::onOrgResult);
      return;
    }
    String assembly = nodeUser.getNextNodeConfig().getAssembly();
    if (assembly == null || "1".equals(assembly)) {
      boolean removeSelf = NodeType.SUB_FLOW.equals(nodeUser.getNextNodeType());
      OrgServiceUtil.navigateOrgPage(
          activity,
          nodeUser.getWhiteList(),
          nodeUser.getBlackList(),
          nodeUser.getRangeWhiteList(),
          nodeUser.getRangeBlackList(),
          false,
          true,
          !removeSelf,
          !removeSelf,
          true,
          false,
          removeSelf,
          entId,
          this::onRoleGroupResult);
      return;
    }
    if ("2".equals(assembly)) {
      // Only RGGroupItem entries of the range white list contribute, by group id, as the picker's
      // preselected groups; other item types are skipped.
      ArrayList<String> selected = new ArrayList<>();
      if (!CollectionUtil.isEmpty(nodeUser.getRangeWhiteList())) {
        for (Object o : nodeUser.getRangeWhiteList()) {
          if (o instanceof RGGroupItem) {
            selected.add(((RGGroupItem) o).getGroupId());
          }
        }
      }
      OrgServiceUtil.navigateRoleGroupPage(
          activity,
          nodeUser.getWhiteList(),
          selected,
          false,
          true,
          entId,
          this::handleScrollResult);
    }
  }

  /**
   * Both picker callbacks ignore results other than RESULT_OK, so the lists stay untouched.
   */
  private void onRoleGroupResult(RxResultInfo res) {
    if (res.getResultCode() == Activity.RESULT_OK) {
      handleOrgResult(res);
    }
  }

  private void onOrgResult(RxResultInfo res) {
    if (res.getResultCode() == Activity.RESULT_OK) {
      handleOrgResult(res);
    }
  }

  /**
   * Joins user names with the "、" separator and none after the last, so names A, B, C give "A、B、C"
   * and an empty list gives "".
   */
  public final String joinUserNames(List<RoleBean> list) {
    StringBuilder builder = new StringBuilder();
    for (RoleBean item : list) {
      int index = list.indexOf(item);
      builder.append(item.getUserName());
      if (index != list.size() - 1) {
        builder.append("、");
      }
    }
    return builder.toString();
  }

  /**
   * Builds a confirmation dialog for the entry at this position. The button labelled confirm runs
   * removeItem, and the one labelled cancel only dismisses.
   */
  public final void showDeleteDialog(int position) {
    AlertDialog dialog = new AlertDialog(this.activity);
    dialog.setTipTextGravity(android.view.Gravity.CENTER);
    dialog.setMessage(ResourceIdTableA.deleteUserConfirm);
    dialog.setPositiveButton(this.activity.getString(ResourceIdTableA.cancel), v -> dialog.dismiss());
    dialog.setNegativeButton(this.activity.getString(ResourceIdTableA.confirm), v -> removeItem(dialog, position, v));
  }

  /**
   * Removes the same index from the display and white lists, so both lists must hold matching
   * entries at each index.
   */
  public final void removeItem(AlertDialog dialog, int position, View v) {
    dialog.dismiss();
    nodeUser.getDisplayList().remove(position);
    nodeUser.getWhiteList().remove(position);
    NextUserUtil.updateNextNodeUser(nodeUser);
    NextUserListener listener = this.listener;
    if (listener != null) {
      // rebuildAssignTo runs before updateHintVisibility, whose deletable-hint choice depends on
      // the node's AssignedTo list.
      NextUserUtil.rebuildAssignTo(((NextUserNodeHolder) listener).nodeModel.getNextNodeUser());
      ((NextUserNodeHolder) listener).adapter.notifyDataSetChanged();
      ((NextUserNodeHolder) listener).updateHintVisibility();
    }
  }

  /**
   * A null result intent leaves the lists as they were but still runs the update and refresh.
   * Otherwise all three lists are cleared and the white and display lists both take the returned
   * white list. AssignedMethods becomes "manual" only when that list is non-empty.
   */
  public final void handleOrgResult(RxResultInfo res) {
    Intent intent = res.getData();
    ArrayList whiteList;
    if (intent != null) {
      nodeUser.getWhiteList().clear();
      nodeUser.getBlackList().clear();
      nodeUser.getDisplayList().clear();
      whiteList = intent.getParcelableArrayListExtra("whiteList");
      if (!CollectionUtil.isEmpty(whiteList)) {
        nodeUser.getWhiteList().addAll(whiteList);
        nodeUser.getDisplayList().addAll(whiteList);
        nodeUser.AssignedMethods = "manual";
      }
      ArrayList blackList = intent.getParcelableArrayListExtra("blackList");
      // A returned black list is stored, then passed with the display list to the organisation
      // service's putIntoWhiteList.
      if (!CollectionUtil.isEmpty(blackList)) {
        nodeUser.getBlackList().addAll(blackList);
        OrgServiceUtil.getOrgStructureService()
            .putIntoWhiteList(null, nodeUser.getDisplayList(), nodeUser.getBlackList());
      }
    }
    NextUserUtil.updateNextNodeUser(nodeUser);
    NextUserListener listener = this.listener;
    if (listener != null) {
      NextUserUtil.rebuildAssignTo(((NextUserNodeHolder) listener).nodeModel.getNextNodeUser());
      ((NextUserNodeHolder) listener).adapter.notifyDataSetChanged();
      ((NextUserNodeHolder) listener).updateHintVisibility();
    }
  }

  @Override
  public int getCount() {
    // With additions allowed the count has one extra slot for the add button, so three entries
    // give a count of 4.
    if (nodeUser.isAdd()) {
      return nodeUser.getDisplayList().size() + 1;
    }
    return nodeUser.getDisplayList().size();
  }

  /**
   * getItem returns null, and rows read the display list by position directly.
   */
  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getViewTypeCount() {
    return 2;
  }

  /**
   * The add button is the slot just past the entries, so with three entries position 3 is type 1.
   * When additions are off the count stops at the list size, so every row is type 0.
   */
  @Override
  public int getItemViewType(int position) {
    if (position == nodeUser.getDisplayList().size()) {
      return 1;
    }
    return 0;
  }

  /**
   * Unlike handleOrgResult, this marks AssignedMethods "manual" whenever an intent arrives, even
   * one with no data. It also collects every returned item's black list into the node's black
   * list.
   */
  public final void handleScrollResult(RxResultInfo res) {
    if (res == null) {
      return;
    }
    if (res.getResultCode() != Activity.RESULT_OK) {
      return;
    }
    Intent intent = res.getData();
    if (intent != null) {
      nodeUser.getWhiteList().clear();
      nodeUser.getBlackList().clear();
      nodeUser.getDisplayList().clear();
      ArrayList displayScrollData =
          intent.getParcelableArrayListExtra("displayScrollData");
      if (displayScrollData != null) {
        nodeUser.getWhiteList().addAll(displayScrollData);
        nodeUser.getDisplayList().addAll(displayScrollData);
        // Each item is cast to RGBaseItem, so the returned list must hold only such items.
        for (RGBaseItem item : (ArrayList<RGBaseItem>) displayScrollData) {
          nodeUser.getBlackList().addAll(item.getBlackList());
        }
      }
      nodeUser.AssignedMethods = "manual";
    }
    NextUserUtil.updateNextNodeUser(nodeUser);
    NextUserListener listener = this.listener;
    if (listener != null) {
      NextUserUtil.rebuildAssignTo(((NextUserNodeHolder) listener).nodeModel.getNextNodeUser());
      ((NextUserNodeHolder) listener).adapter.notifyDataSetChanged();
      ((NextUserNodeHolder) listener).updateHintVisibility();
    }
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // With two view types declared, a recycled convertView only reaches the branch whose layout
    // produced it, so the tag cast is to the right holder class.
    int type = getItemViewType(position);
    if (type == 0) {
      UserViewHolder holder;
      if (convertView == null) {
        convertView = View.inflate(this.activity, LayoutRes.nextUserItem, null);
        holder = new UserViewHolder();
        holder.avatar = convertView.findViewById(IdRes.nextUserAvatar);
        holder.blackContainer = convertView.findViewById(IdRes.nextUserBlackLayout);
        holder.nameView = convertView.findViewById(IdRes.nextUserName);
        holder.blackNamesView = convertView.findViewById(IdRes.nextUserBlackNames);
        convertView.setTag(holder);
      } else {
        holder = (UserViewHolder) convertView.getTag();
      }
      Object item = nodeUser.getDisplayList().get(position);
      String avatarUrl;
      if (item instanceof OrgColleaguesEntity) {
        OrgColleaguesEntity colleague = (OrgColleaguesEntity) item;
        List<String> names = colleague.getName();
        if (!CollectionUtil.isEmpty(names)) {
          // The last element of the colleague's name list is shown. With an empty list, the name
          // is looked up when the private API service is present, and the result goes to
          // SelectedMemberAdapter.
          holder.nameView.setText(names.get(names.size() - 1));
        } else {
          String entId = nodeUser.getEntId();
          if (TextUtils.isEmpty(entId)) {
            entId = ((EntIdProvider) activity).getEntId();
          }
          if (AyPrivateServiceUtil.getAyPrivateApiService() != null) {
            AyPrivateServiceUtil.getAyPrivateApiService()
                .getOtherUserInfo(entId, colleague.getId())
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SelectedMemberAdapter(this, colleague));
          }
        }
        holder.blackContainer.setVisibility(View.GONE);
        avatarUrl = LoadAvatarUtils.getLoadAvatarUrl(colleague.getId());
        Glide.with(this.activity)
            .load(avatarUrl)
            .circleCrop()
            .placeholder(DrawableRes.defaultAvatar)
            .into(holder.avatar);
      } else if (item instanceof OrganizationStructureEntity) {
        OrganizationStructureEntity org = (OrganizationStructureEntity) item;
        if (!CollectionUtil.isEmpty(org.getBlackList())) {
          // The list's string form loses its brackets, so [A, B] reads "A, B".
          String names = org.getBlackNames().toString().replace("[", "").replace("]", "");
          holder.blackContainer.setVisibility(View.VISIBLE);
          holder.blackNamesView.setText(names);
          holder.blackNamesView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
          holder.blackContainer.setVisibility(View.GONE);
        }
        holder.nameView.setText(org.getName());
        Glide.with(this.activity)
            .load(DrawableRes.departmentIcon)
            .circleCrop()
            .into(holder.avatar);
        // An empty department name triggers a fetch keyed by enterprise id, department id and
        // type. DepartmentNameCallback later fills the name and redraws the grid.
        if (TextUtils.isEmpty(org.getName())) {
          String entId = nodeUser.getEntId();
          if (TextUtils.isEmpty(entId)) {
            entId = ((EntIdProvider) activity).getEntId();
          }
          String deptId = String.valueOf(org.getId());
          OrgServiceUtil.getOrgStructureService()
              .getDepartMentName(entId, deptId, org.getType())
              .subscribe(new DepartmentNameCallback(this, org));
        }
      } else if (item instanceof RGRoleItem) {
        RGRoleItem roleItem = (RGRoleItem) item;
        holder.nameView.setText(roleItem.getUserName());
        holder.blackContainer.setVisibility(View.GONE);
        avatarUrl = roleItem.getAvatar();
        Glide.with(this.activity)
            .load(avatarUrl)
            .circleCrop()
            .placeholder(DrawableRes.defaultAvatar)
            .into(holder.avatar);
      } else if (item instanceof RGUnGroupItem) {
        // Ungrouped and child role-group items render the same way: the title, the joined
        // black-list names struck through when non-empty, and the role-group icon.
        RGBaseItem groupItem = (RGBaseItem) item;
        holder.nameView.setText(groupItem.getTitle());
        if (TextUtils.isEmpty(joinUserNames(groupItem.getBlackList()))) {
          holder.blackContainer.setVisibility(View.GONE);
        } else {
          holder.blackContainer.setVisibility(View.VISIBLE);
          holder.blackNamesView.setText(joinUserNames(groupItem.getBlackList()));
          holder.blackNamesView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        Glide.with(this.activity)
            .load(DrawableRes.roleGroupIcon)
            .circleCrop()
            .into(holder.avatar);
      } else if (item instanceof RGChildItem) {
        RGBaseItem groupItem = (RGBaseItem) item;
        holder.nameView.setText(groupItem.getTitle());
        if (TextUtils.isEmpty(joinUserNames(groupItem.getBlackList()))) {
          holder.blackContainer.setVisibility(View.GONE);
        } else {
          holder.blackContainer.setVisibility(View.VISIBLE);
          holder.blackNamesView.setText(joinUserNames(groupItem.getBlackList()));
          holder.blackNamesView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        Glide.with(this.activity)
            .load(DrawableRes.roleGroupIcon)
            .circleCrop()
            .into(holder.avatar);
      }
      // Set on every bind so a recycled row's handler uses the position it now shows.
      holder.avatar.setOnClickListener(v -> onItemClick(position, v));
    } else if (type == 1) {
      AddButtonHolder holder;
      if (convertView == null) {
        convertView = View.inflate(this.activity, LayoutRes.nextUserAddItem, null);
        holder = new AddButtonHolder();
        holder.avatar = convertView.findViewById(IdRes.nextUserAddButton);
        convertView.setTag(holder);
      } else {
        holder = (AddButtonHolder) convertView.getTag();
      }
      holder.avatar.setOnClickListener(this::onAddClick);
    }
    return convertView;
  }

  @Override
  public void notifyDataSetChanged() {
    super.notifyDataSetChanged();
  }

  /**
   * Cached in a row's tag so recycled rows skip the findViewById lookups.
   */
  public static class UserViewHolder {
    public ImageView avatar;
    public LinearLayout blackContainer;
    public TextView nameView;
    public TextView blackNamesView;
  }

  public static class AddButtonHolder {
    public CornerImageView avatar;
  }
}
