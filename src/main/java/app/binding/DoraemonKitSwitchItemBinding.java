/*
 * Binds the two text views of the doraemon_kit_switch_item layout under a LinearLayout root.
 * Unlike most of the other bindings, only the three-argument inflate exists, so callers must pass
 * a parent (which may be null) and an attach flag. bind resolves both text views in order and
 * fails with a NullPointerException naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.android.altano.R;

public final class DoraemonKitSwitchItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView doraemonItemNametv;

  @NonNull
  public final TextView doraemonItemTypeTv;

  public DoraemonKitSwitchItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView doraemonItemNametv, @NonNull TextView doraemonItemTypeTv) {
    this.rootView = rootView;
    this.doraemonItemNametv = doraemonItemNametv;
    this.doraemonItemTypeTv = doraemonItemTypeTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DoraemonKitSwitchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that the layout root reaches bind. When attachToParent is true the
    // parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.doraemon_kit_switch_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DoraemonKitSwitchItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.doraemon_item_nametv;
      TextView doraemonItemNametv = rootView.findViewById(id);
      if (doraemonItemNametv == null) {
        break missingId;
      }

      id = R.id.doraemon_item_type_tv;
      TextView doraemonItemTypeTv = rootView.findViewById(id);
      if (doraemonItemTypeTv == null) {
        break missingId;
      }

      // Both text views were found. The cast requires the root to be a LinearLayout.
      return new DoraemonKitSwitchItemBinding((LinearLayout) rootView, doraemonItemNametv,
          doraemonItemTypeTv);
    }
    // Only the first missing id is reported. If the name text view is absent, the type text view
    // is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
