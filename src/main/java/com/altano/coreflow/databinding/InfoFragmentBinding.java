/*
 * Binds the fragment_card_field_config layout: a LinearLayout root with a picture image and icon,
 * layouts, IconTextViews and TextViews named for three fields and a key column, a save TextView
 * and a nested card preview. bind first resolves the preview view and wraps it in a CardPreview
 * binding, then looks up the remaining fifteen views and passes everything to the private
 * constructor. The outer and inner bindings both hold references into the same view tree.
 */
package com.altano.coreflow.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.altano.coreflow.R;
import com.galveza.fontlib.DynamicIconTextView;
import com.galveza.fontlib.IconTextView;

/** View binding of fragment_card_field_config. */
public final class InfoFragmentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    /**
     * This is a nested binding, not a View. Its root and children come from CardPreview.bind
     * applied to the view with id cardPreview.
     */
    @NonNull
    public final CardPreview cardPreview;
    @NonNull
    public final ImageView picImage;
    @NonNull
    public final IconTextView picIcon;
    @NonNull
    public final LinearLayout firstFieldLayout;
    @NonNull
    public final IconTextView firstFieldIcon;
    @NonNull
    public final TextView firstFieldText;
    @NonNull
    public final LinearLayout secondFieldLayout;
    @NonNull
    public final IconTextView secondFieldIcon;
    @NonNull
    public final TextView secondFieldText;
    @NonNull
    public final LinearLayout thirdFieldLayout;
    @NonNull
    public final IconTextView thirdFieldIcon;
    @NonNull
    public final TextView thirdFieldText;
    @NonNull
    public final LinearLayout keyColumnLayout;
    @NonNull
    public final IconTextView keyColumnIcon;
    @NonNull
    public final TextView keyColumnText;
    @NonNull
    public final TextView saveButton;

    private InfoFragmentBinding(@NonNull LinearLayout rootView, @NonNull CardPreview cardPreview, @NonNull ImageView picImage, @NonNull IconTextView picIcon, @NonNull LinearLayout firstFieldLayout, @NonNull IconTextView firstFieldIcon, @NonNull TextView firstFieldText, @NonNull LinearLayout secondFieldLayout, @NonNull IconTextView secondFieldIcon, @NonNull TextView secondFieldText, @NonNull LinearLayout thirdFieldLayout, @NonNull IconTextView thirdFieldIcon, @NonNull TextView thirdFieldText, @NonNull LinearLayout keyColumnLayout, @NonNull IconTextView keyColumnIcon, @NonNull TextView keyColumnText, @NonNull TextView saveButton) {
        this.rootView = rootView;
        this.cardPreview = cardPreview;
        this.picImage = picImage;
        this.picIcon = picIcon;
        this.firstFieldLayout = firstFieldLayout;
        this.firstFieldIcon = firstFieldIcon;
        this.firstFieldText = firstFieldText;
        this.secondFieldLayout = secondFieldLayout;
        this.secondFieldIcon = secondFieldIcon;
        this.secondFieldText = secondFieldText;
        this.thirdFieldLayout = thirdFieldLayout;
        this.thirdFieldIcon = thirdFieldIcon;
        this.thirdFieldText = thirdFieldText;
        this.keyColumnLayout = keyColumnLayout;
        this.keyColumnIcon = keyColumnIcon;
        this.keyColumnText = keyColumnText;
        this.saveButton = saveButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /** Looks up every child by id and fails, naming the id, when one is missing. */
    @NonNull
    public static InfoFragmentBinding bind(@NonNull View rootView) {
        // The cardPreview view is found and bound first, so a missing child inside the preview
        // throws before any of the outer views below are looked up.
        CardPreview cardPreview = CardPreview.bind(require(rootView, R.id.cardPreview));
        ImageView picImage = require(rootView, R.id.picImage);
        IconTextView picIcon = require(rootView, R.id.picIcon);
        // The row layouts use snake_case ids, such as first_field_layout, while their icon and
        // text views use camelCase ids. Each lookup depends on its exact id.
        LinearLayout firstFieldLayout = require(rootView, R.id.first_field_layout);
        IconTextView firstFieldIcon = require(rootView, R.id.firstFieldIcon);
        TextView firstFieldText = require(rootView, R.id.firstFieldText);
        LinearLayout secondFieldLayout = require(rootView, R.id.second_field_layout);
        IconTextView secondFieldIcon = require(rootView, R.id.secondFieldIcon);
        TextView secondFieldText = require(rootView, R.id.secondFieldText);
        LinearLayout thirdFieldLayout = require(rootView, R.id.third_field_layout);
        IconTextView thirdFieldIcon = require(rootView, R.id.thirdFieldIcon);
        TextView thirdFieldText = require(rootView, R.id.thirdFieldText);
        LinearLayout keyColumnLayout = require(rootView, R.id.key_column_layout);
        IconTextView keyColumnIcon = require(rootView, R.id.keyColumnIcon);
        TextView keyColumnText = require(rootView, R.id.keyColumnText);
        // save_button is looked up last, so it is reported missing only when every earlier id is
        // present.
        TextView saveButton = require(rootView, R.id.save_button);
        // The cast requires the outer root to be a LinearLayout.
        return new InfoFragmentBinding((LinearLayout) rootView, cardPreview, picImage, picIcon, firstFieldLayout, firstFieldIcon, firstFieldText, secondFieldLayout, secondFieldIcon, secondFieldText, thirdFieldLayout, thirdFieldIcon, thirdFieldText, keyColumnLayout, keyColumnIcon, keyColumnText, saveButton);
    }

    /**
     * Binds the preview card inside the cardPreview view: four TextViews with preview-prefixed
     * ids, a tag LinearLayout, three tag TextViews and a DynamicIconTextView. Its private
     * constructor is reached only through its own bind, which uses the outer class's require.
     */
    public static final class CardPreview implements ViewBinding {
        @NonNull
        private final LinearLayout rootView;
        /**
         * Looked up as previewKeyColumnText, so this is a different view from the outer
         * keyColumnText even though the field names match. The same holds for the three field
         * texts.
         */
        @NonNull
        public final TextView keyColumnText;
        @NonNull
        public final TextView firstFieldText;
        @NonNull
        public final TextView secondFieldText;
        @NonNull
        public final TextView thirdFieldText;
        @NonNull
        public final LinearLayout tagLayout;
        @NonNull
        public final TextView firstTagText;
        @NonNull
        public final TextView secondTagText;
        @NonNull
        public final TextView thirdTagText;
        @NonNull
        public final DynamicIconTextView moreIcon;

        private CardPreview(@NonNull LinearLayout rootView, @NonNull TextView keyColumnText, @NonNull TextView firstFieldText, @NonNull TextView secondFieldText, @NonNull TextView thirdFieldText, @NonNull LinearLayout tagLayout, @NonNull TextView firstTagText, @NonNull TextView secondTagText, @NonNull TextView thirdTagText, @NonNull DynamicIconTextView moreIcon) {
            this.rootView = rootView;
            this.keyColumnText = keyColumnText;
            this.firstFieldText = firstFieldText;
            this.secondFieldText = secondFieldText;
            this.thirdFieldText = thirdFieldText;
            this.tagLayout = tagLayout;
            this.firstTagText = firstTagText;
            this.secondTagText = secondTagText;
            this.thirdTagText = thirdTagText;
            this.moreIcon = moreIcon;
        }

        @Override
        @NonNull
        public LinearLayout getRoot() {
            return rootView;
        }

        /** Looks up every child by id and fails, naming the id, when one is missing. */
        @NonNull
        public static CardPreview bind(@NonNull View rootView) {
            // Lookups here start at the preview's own root, so only views inside the preview are
            // searched. An id that exists only elsewhere in the outer layout counts as missing.
            TextView keyColumnText = require(rootView, R.id.previewKeyColumnText);
            TextView firstFieldText = require(rootView, R.id.previewFirstFieldText);
            TextView secondFieldText = require(rootView, R.id.previewSecondFieldText);
            TextView thirdFieldText = require(rootView, R.id.previewThirdFieldText);
            // The tag layout and the three tag texts are looked up separately under the preview
            // root. Nothing checks that the tag texts are inside tagLayout.
            LinearLayout tagLayout = require(rootView, R.id.tagLayout);
            TextView firstTagText = require(rootView, R.id.firstTagText);
            TextView secondTagText = require(rootView, R.id.secondTagText);
            TextView thirdTagText = require(rootView, R.id.thirdTagText);
            // Must be a DynamicIconTextView instance, or the assignment throws ClassCastException.
            DynamicIconTextView moreIcon = require(rootView, R.id.moreIcon);
            // The cast requires the cardPreview view itself to be a LinearLayout.
            return new CardPreview((LinearLayout) rootView, keyColumnText, firstFieldText, secondFieldText, thirdFieldText, tagLayout, firstTagText, secondTagText, thirdTagText, moreIcon);
        }
    }

    /**
     * Used by both the outer bind and CardPreview.bind. For each id it returns the first match
     * findViewById finds under the given root, which can be the root itself. If an id appears
     * twice in the tree, only the first match is ever bound.
     */
    @NonNull
    static <T extends View> T require(@NonNull View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
