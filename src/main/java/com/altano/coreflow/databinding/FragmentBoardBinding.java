/*
 * Binds a fragment layout holding a title, an included card, and two rows (first field and key
 * column) each made of a layout, an icon and a text. It also holds a match-field text and a board
 * button. It offers only bind, so the caller inflates the layout and passes its root, which must
 * be a LinearLayout. The card has its own nested binding, IncludedCard, whose four text views are
 * looked up inside the card's root only.
 */
package com.altano.coreflow.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.altano.coreflow.R;
import com.galveza.fontlib.IconTextView;

/** View binding of fragment_board. */
public final class FragmentBoardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final IncludedCard includedCard;
    @NonNull
    public final LinearLayout firstFieldLayout;
    @NonNull
    public final IconTextView firstFieldIcon;
    @NonNull
    public final TextView firstFieldText;
    @NonNull
    public final LinearLayout keyColumnLayout;
    @NonNull
    public final IconTextView keyColumnIcon;
    @NonNull
    public final TextView keyColumnText;
    @NonNull
    public final TextView matchFieldText;
    @NonNull
    public final TextView boardButton;

    /**
     * Private: instances come only from bind, after every required view has been found.
     */
    private FragmentBoardBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText, @NonNull IncludedCard includedCard, @NonNull LinearLayout firstFieldLayout, @NonNull IconTextView firstFieldIcon, @NonNull TextView firstFieldText, @NonNull LinearLayout keyColumnLayout, @NonNull IconTextView keyColumnIcon, @NonNull TextView keyColumnText, @NonNull TextView matchFieldText, @NonNull TextView boardButton) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.includedCard = includedCard;
        this.firstFieldLayout = firstFieldLayout;
        this.firstFieldIcon = firstFieldIcon;
        this.firstFieldText = firstFieldText;
        this.keyColumnLayout = keyColumnLayout;
        this.keyColumnIcon = keyColumnIcon;
        this.keyColumnText = keyColumnText;
        this.matchFieldText = matchFieldText;
        this.boardButton = boardButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /** Looks up every child by id and fails, naming the id, when one is missing. */
    @NonNull
    public static FragmentBoardBinding bind(@NonNull View rootView) {
        TextView titleText = require(rootView, R.id.titleText);
        // The card's root is found first, then IncludedCard.bind searches only beneath it, so its
        // four ids resolve inside the card even if the same ids appear elsewhere in the fragment.
        IncludedCard includedCard = IncludedCard.bind(require(rootView, R.id.includedCard));
        // Each row comes as three fields, its layout, its icon and its text, each found by its own
        // id rather than through the layout.
        LinearLayout firstFieldLayout = require(rootView, R.id.firstFieldLayout);
        IconTextView firstFieldIcon = require(rootView, R.id.firstFieldIcon);
        TextView firstFieldText = require(rootView, R.id.firstFieldText);
        LinearLayout keyColumnLayout = require(rootView, R.id.keyColumnLayout);
        IconTextView keyColumnIcon = require(rootView, R.id.keyColumnIcon);
        TextView keyColumnText = require(rootView, R.id.keyColumnText);
        TextView matchFieldText = require(rootView, R.id.matchFieldText);
        TextView boardButton = require(rootView, R.id.boardButton);
        // Argument order must match the constructor's parameter order; several neighbours share a
        // type, such as the two LinearLayout rows and the many TextViews, so a swap would compile
        // and bind the wrong view.
        return new FragmentBoardBinding((LinearLayout) rootView, titleText, includedCard, firstFieldLayout, firstFieldIcon, firstFieldText, keyColumnLayout, keyColumnIcon, keyColumnText, matchFieldText, boardButton);
    }

    /**
     * Nested binding for the included card; its root must be a LinearLayout containing cardTitle,
     * cardFirstField, cardKeyColumn and cardMatchField.
     */
    public static final class IncludedCard implements ViewBinding {
        @NonNull
        private final LinearLayout rootView;
        @NonNull
        public final TextView cardTitle;
        @NonNull
        public final TextView cardFirstField;
        @NonNull
        public final TextView cardKeyColumn;
        @NonNull
        public final TextView cardMatchField;

        private IncludedCard(@NonNull LinearLayout rootView, @NonNull TextView cardTitle, @NonNull TextView cardFirstField, @NonNull TextView cardKeyColumn, @NonNull TextView cardMatchField) {
            this.rootView = rootView;
            this.cardTitle = cardTitle;
            this.cardFirstField = cardFirstField;
            this.cardKeyColumn = cardKeyColumn;
            this.cardMatchField = cardMatchField;
        }

        @Override
        @NonNull
        public LinearLayout getRoot() {
            return rootView;
        }

        /** Looks up every child by id and fails, naming the id, when one is missing. */
        @NonNull
        public static IncludedCard bind(@NonNull View rootView) {
            TextView cardTitle = require(rootView, R.id.cardTitle);
            TextView cardFirstField = require(rootView, R.id.cardFirstField);
            TextView cardKeyColumn = require(rootView, R.id.cardKeyColumn);
            TextView cardMatchField = require(rootView, R.id.cardMatchField);
            return new IncludedCard((LinearLayout) rootView, cardTitle, cardFirstField, cardKeyColumn, cardMatchField);
        }
    }

    @NonNull
    static <T extends View> T require(@NonNull View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
