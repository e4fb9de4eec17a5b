/*
 * Binds the activity_doraemon_kit_switch layout: a ConstraintLayout root with a confirm button, an
 * edit text, a RecyclerView and a text view. inflate creates the layout and passes its root to
 * bind. bind finds the four views by id in field order and either returns a binding holding them
 * or throws a NullPointerException naming the first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.android.altano.R;

public final class DoraemonKitSwitchBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button doraemonKitConfirmBt;

  @NonNull
  public final EditText doraemonKitEt;

  @NonNull
  public final RecyclerView doraemonKitRcv;

  @NonNull
  public final TextView doraemonKitTv;

  public DoraemonKitSwitchBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button doraemonKitConfirmBt, @NonNull EditText doraemonKitEt,
      @NonNull RecyclerView doraemonKitRcv, @NonNull TextView doraemonKitTv) {
    this.rootView = rootView;
    this.doraemonKitConfirmBt = doraemonKitConfirmBt;
    this.doraemonKitEt = doraemonKitEt;
    this.doraemonKitRcv = doraemonKitRcv;
    this.doraemonKitTv = doraemonKitTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DoraemonKitSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and with no parent, so the root carries no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DoraemonKitSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so that bind receives the layout root and not the parent.
    // Attaching happens by hand afterwards, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_doraemon_kit_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DoraemonKitSwitchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is updated before every lookup, so after a break it still holds the id that returned
    // null.
    missingId: {
      id = R.id.doraemon_kit_confirm_bt;
      Button doraemonKitConfirmBt = rootView.findViewById(id);
      if (doraemonKitConfirmBt == null) {
        break missingId;
      }

      id = R.id.doraemon_kit_et;
      EditText doraemonKitEt = rootView.findViewById(id);
      if (doraemonKitEt == null) {
        break missingId;
      }

      id = R.id.doraemon_kit_rcv;
      RecyclerView doraemonKitRcv = rootView.findViewById(id);
      if (doraemonKitRcv == null) {
        break missingId;
      }

      id = R.id.doraemon_kit_tv;
      TextView doraemonKitTv = rootView.findViewById(id);
      if (doraemonKitTv == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout. Any other root type throws
      // ClassCastException here, even though all four children were found.
      return new DoraemonKitSwitchBinding((ConstraintLayout) rootView, doraemonKitConfirmBt,
          doraemonKitEt, doraemonKitRcv, doraemonKitTv);
    }
    // The message uses the full resource name. For example, a missing RecyclerView gives a name
    // ending in id/doraemon_kit_rcv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
