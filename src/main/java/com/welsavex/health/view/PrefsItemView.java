/*
 * Builds one settings row in code as a ConstraintLayout: a right-hand arrow and a single-line
 * title are always created, while a value text, a switch and a bottom divider are created only the
 * first time their getter or setter asks for them. Each child gets a generated id because the
 * constraints of later children refer to it. The title and value text are both constrained to end
 * at the arrow's left edge, so the arrow must exist before either is laid out. That is why it is
 * built first in the constructor.
 */
package com.welsavex.health.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.welsavex.base.ViewExt;
import com.welsavex.retroclock.digitalclockforoldphones.R;

public final class PrefsItemView extends ConstraintLayout {

    /**
     * Always present. Both the title and the lazily built value text use its id as their right
     * anchor.
     */
    public final ImageView arrowIv;
    /**
     * Stays null until getSwitchMaterial is first called, so code reading this public field
     * directly can see null.
     */
    public Switch switchMaterial;
    /**
     * Null until showDivider first runs; getDividerView creates it.
     */
    public View divider;

    /**
     * Null until getValueTv runs, which setValue does on its first call.
     */
    public TextView valueTv;
    public final TextView titleTv;

    public PrefsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBackgroundResource(R.drawable.bg_app_clickable);

        arrowIv = new ImageView(context);
        // Constraints refer to views by id. Without a generated id the arrow would have NO_ID and
        // the title's rightToLeft could not point at it.
        arrowIv.setId(View.generateViewId());
        arrowIv.setImageResource(R.drawable.ic_setting_item_arrow);

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        params.rightMargin = ViewExt.dp(8);

        addView(arrowIv, params);

        titleTv = new TextView(context);
        titleTv.setId(View.generateViewId());
        titleTv.setTextSize(16);
        titleTv.setSingleLine();
        titleTv.setEllipsize(TextUtils.TruncateAt.END);
        titleTv.setTextColor(ContextCompat.getColor(context, R.color.app_text_color));

        // A width of 0 means match constraints. The title stretches from the parent's left edge to
        // the arrow's left edge, less the margins, and long text is cut with an ellipsis at the
        // end.
        params = new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.rightToLeft = arrowIv.getId();

        params.leftMargin = ViewExt.dp(16);
        // With no fixed height on the row, these top and bottom margins around the title set the
        // row's vertical padding.
        params.topMargin = ViewExt.dp(20);
        params.bottomMargin = ViewExt.dp(20);
        params.rightMargin = ViewExt.dp(16);

        addView(titleTv, params);
    }

    private View getDividerView() {
        // Created at most once; later calls return the same view instead of adding another child.
        if (divider == null) {

            divider = new View(getContext());
            divider.setId(View.generateViewId());
            divider.setBackgroundColor(ContextCompat.getColor(divider.getContext(), R.color.app_divider_color));

            // Width 0 between the parent's left and right edges makes it span the full row. With
            // only a bottom constraint and a height of ViewExt.dp(1), it sits as a thin line on
            // the row's bottom edge.
            ConstraintLayout.LayoutParams pt = new ConstraintLayout.LayoutParams(0, ViewExt.dp(1));
            pt.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            pt.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            pt.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;


            addView(divider, pt);
        }
        return divider;
    }

    private TextView getValueTv() {
        if (valueTv == null) {
            valueTv = new TextView(getContext());
            valueTv.setId(View.generateViewId());
            valueTv.setTextSize(14);
            // Passing the current typeface keeps its family and only adds bold.
            valueTv.setTypeface(
                    valueTv.getTypeface(),
                    Typeface.BOLD
            );
            valueTv.setSingleLine();
            // Text is aligned to the end, so short values sit next to the arrow.
            valueTv.setGravity(Gravity.END);

            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            params.rightToLeft = arrowIv.getId();

            params.rightMargin = ViewExt.dp(4);
            params.matchConstraintPercentWidth = 0.4f;
            // When the arrow is GONE, ConstraintLayout uses this gone margin instead. The gap to
            // the parent's right edge then becomes ViewExt.dp(16) rather than ViewExt.dp(4).
            params.goneRightMargin = ViewExt.dp(16);

            addView(valueTv, params);

        }
        return valueTv;
    }

    public ImageView getArrowIv() {
        return arrowIv;
    }

    /**
     * Silences the lint warning that suggests SwitchCompat or a Material switch instead of the
     * platform Switch.
     */
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    public Switch getSwitchMaterial() {

        // The switch is built on first request and pinned to the parent's right edge, not to the
        // arrow. Nothing here changes the arrow's visibility.
        if (switchMaterial == null) {
            Context context = getContext();
            switchMaterial = new Switch(context);
            switchMaterial.setId(View.generateViewId());

            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            params.rightMargin = ViewExt.dp(16);

            addView(switchMaterial, params);
        }

        return switchMaterial;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public void showDivider() {
        // A new view is already VISIBLE, so on the first call this mainly forces the divider to be
        // created and added. Later calls only reassert visibility.
        getDividerView().setVisibility(VISIBLE);
    }

    public void setValue(String text) {
        // The first call creates and adds the value text. Passing null shows empty text, as
        // TextView treats a null CharSequence as empty.
        getValueTv().setText(text);
    }
}
