/*
 * Row view for one VIP plan. The constructor inflates the item layout into this LinearLayout and
 * keeps references to its child views. bind fills those views from a VipInfoBean and switches the
 * frame background for the selected state. The same view can be bound again with another bean or
 * selection.
 */
package com.brivelin.sixfoot.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.net.response.VipInfoBean;

public class PayVipItemView extends LinearLayout {

    private ImageView typeView;
    private TextView nameView;
    private TextView unitView;
    private TextView priceView;
    private TextView oldPriceView;
    private LinearLayout container;

    Context context;

    public PayVipItemView(Context context) {
        this(context, null);
        this.context = context;
    }

    public PayVipItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public PayVipItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        // Passing this as root attaches the inflated layout to this view, so the lookups below
        // search its children.
        View itemView = LayoutInflater.from(context).inflate(R.layout.pro_view_vip_pay_item, this);
        container = itemView.findViewById(R.id.layout_container);
        nameView = itemView.findViewById(R.id.tv_name);
        unitView = itemView.findViewById(R.id.tv_unit);
        priceView = itemView.findViewById(R.id.tv_price);
        oldPriceView = itemView.findViewById(R.id.tv_old_price);
        typeView = itemView.findViewById(R.id.iv_type);
    }

    public void bind(VipInfoBean vipInfoBean, boolean selected) {
        // Type 0 hides the badge but keeps its space, and types 1 and 2 pick different icons; any
        // other value leaves the badge as the previous bind set it.
        if (vipInfoBean.type == 0) {
            typeView.setVisibility(View.INVISIBLE);
        } else if (vipInfoBean.type == 1) {
            typeView.setVisibility(View.VISIBLE);
            typeView.setImageResource(R.mipmap.icon_promotion);
        } else if (vipInfoBean.type == 2) {
            typeView.setVisibility(View.VISIBLE);
            typeView.setImageResource(R.mipmap.icon_discounts);
        }

        // A null name keeps the text from the previous bind.
        if (vipInfoBean.name != null)
            nameView.setText(vipInfoBean.name);
        // Prices are stored in hundredths: 1990 becomes 19.9f and is shown as "19.9".
        priceView.setText(vipInfoBean.price / 100.0f + "");
        unitView.setText(vipInfoBean.unit);
        oldPriceView.setText("￥" + vipInfoBean.price_month / 100.0f + vipInfoBean.unit);
        // setFlags replaces the paint's flags with strike-through plus anti-alias, which crosses
        // out the monthly figure.
        oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        if (selected) {
            container.setBackground(context.getResources().getDrawable(R.drawable.shape_vip_pay_yes));
        } else {
            container.setBackground(context.getResources().getDrawable(R.drawable.shape_vip_pay_no));
        }
    }
}
