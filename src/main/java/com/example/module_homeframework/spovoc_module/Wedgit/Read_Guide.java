/*
 * Builds a reading-guide screen from the read_guide layout: a fixed-height top area with a
 * background image and book name, chapter and author; a center area with an abstract title and
 * abstract; and a bottom start button. The constructor finds the three containers, creates their
 * text views with the Add*View methods, and only then sizes them with the setParam_* methods.
 * setContent later fills the texts and picks the image. Taps on the button reach the
 * CallBackInterface given to setBottomClickListener, which must be set before the first tap.
 */
package com.example.module_homeframework.spovoc_module.Wedgit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.module_homeframework.R;
import com.example.module_homeframework.spovoc_module.InterFace.CallBackInterface;
import com.example.module_homeframework.spovoc_module.Utils.DisplayUtil;
import com.example.module_homeframework.spovoc_module.Utils.TextUtils;

public class Read_Guide extends RelativeLayout {

    Context mContext;
    RelativeLayout layout_top, layout_bottom;
    LinearLayout layout_center;
    ImageView iv;
    LinearLayout layout_top_content;
    TextView tv_bookname, tv_chapter, tv_author, tv_abstract_title, tv_abstract, tv_bottom;
    View layout_mengban;

    CallBackInterface mCallBackInterface;

    public Read_Guide(Context context) {
        super(context);
        mContext = context;

        // The inflated view is the only child of this layout; the read_top, read_bottom and
        // read_center containers are looked up in it by id.
        View view = View.inflate(mContext, R.layout.read_guide, null);
        addView(view);

        layout_top = view.findViewById(R.id.read_top);
        layout_bottom = view.findViewById(R.id.read_bottom);
        layout_center = view.findViewById(R.id.read_center);

        // The Add*View calls must come before the setParam_* calls. setParam_top and
        // setParam_center assign layout params to layout_top_content, tv_author and tv_abstract,
        // which stay null until the Add methods create them.
        AddTopView(view);
        AddCenterView();
        AddBottomView();

        setParam_top();
        setParam_center();
        setParam_bottom();
    }

    /**
     * The top block stacks three rows vertically inside layout_top: the book name, a plain
     * LinearLayout row holding the chapter, and the author. All three are single-line, and
     * setContent fills them.
     */
    void AddTopView(View view) {
        layout_mengban = view.findViewById(R.id.read_top_mengban);
        iv = view.findViewById(R.id.read_top_iv);

        layout_top_content = new LinearLayout(mContext);
        layout_top_content.setOrientation(LinearLayout.VERTICAL);
        layout_top.addView(layout_top_content);

        tv_bookname = new TextView(mContext);
        layout_top_content.addView(tv_bookname);
        tv_bookname.setText("");
        tv_bookname.getPaint().setFakeBoldText(true);
        tv_bookname.setLines(1);

        LinearLayout layout = new LinearLayout(mContext);
        layout_top_content.addView(layout);

        tv_chapter = new TextView(mContext);
        layout.addView(tv_chapter);
        tv_chapter.getPaint().setFakeBoldText(true);
        tv_chapter.setText("");
        tv_chapter.setLines(1);


        tv_author = new TextView(mContext);
        layout_top_content.addView(tv_author);
        tv_author.setText("");
        tv_author.setLines(1);


        // Sizes go through DisplayUtil.setText with the same numbers used elsewhere in this
        // module: 21 for the title and chapter, 14 for the author.
        tv_bookname.setTextSize(DisplayUtil.setText(mContext, 21));
        tv_bookname.setTextColor(Color.WHITE);

        tv_chapter.setTextSize(DisplayUtil.setText(mContext, 21));
        tv_chapter.setTextColor(Color.WHITE);

        tv_author.setTextColor(getResources().getColor(R.color.al90ffffff));
        tv_author.setTextSize(DisplayUtil.setText(mContext, 14));
    }

    void AddCenterView() {
        tv_abstract_title = new TextView(mContext);
        tv_abstract_title.setText("");
        layout_center.addView(tv_abstract_title);
        tv_abstract_title.setTextColor(getResources().getColor(R.color.ee5c35));
        tv_abstract_title.setTextSize(DisplayUtil.setText(mContext, 18));
        tv_abstract_title.getPaint().setFakeBoldText(true);

        tv_abstract = new TextView(mContext);
        layout_center.addView(tv_abstract);
        tv_abstract.setTextSize(DisplayUtil.setText(mContext, 16));
        tv_abstract.setLineSpacing(DisplayUtil.dip2px(mContext, 8), 1);
        tv_abstract.setTextColor(getResources().getColor(R.color.a222222));
        tv_abstract.setText("");
    }

    void AddBottomView() {
        tv_bottom = new TextView(mContext);
        layout_bottom.addView(tv_bottom);
        tv_bottom.setBackgroundResource(R.drawable.c_6_solid_ee5c35);
        tv_bottom.setText("开始学习");
        tv_bottom.setGravity(Gravity.CENTER);
        tv_bottom.setTextColor(Color.WHITE);

        // The listener forwards the tap to mCallBackInterface through Bottom_Click.
        tv_bottom.setOnClickListener(new Bottom_Click());
    }

    /**
     * The top area is 211 dp high. Its text block is pinned to the bottom edge with 21 dp side
     * margins and 16 dp bottom margin, so the text sits over the lower part of the image.
     */
    void setParam_top() {
        LayoutParams top = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 211));
        layout_top.setLayoutParams(top);

        LayoutParams content = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        content.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        content.setMargins(DisplayUtil.dip2px(mContext, 21), 0, DisplayUtil.dip2px(mContext, 21), DisplayUtil.dip2px(mContext, 16));
        layout_top_content.setLayoutParams(content);

        LinearLayout.LayoutParams author = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        author.topMargin = DisplayUtil.dip2px(mContext, 6);
        tv_author.setLayoutParams(author);
    }

    /**
     * BELOW read_top and ABOVE read_bottom stretch the center block over the space between those
     * two siblings. Its 20 dp top margin separates it from the image.
     */
    void setParam_center() {
        LayoutParams center = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        center.addRule(RelativeLayout.BELOW, R.id.read_top);
        center.addRule(RelativeLayout.ABOVE, R.id.read_bottom);
        center.setMargins(DisplayUtil.dip2px(mContext, 21), DisplayUtil.dip2px(mContext, 20), DisplayUtil.dip2px(mContext, 21), DisplayUtil.dip2px(mContext, 0));
        layout_center.setLayoutParams(center);
        LinearLayout.LayoutParams lp_abstract = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp_abstract.topMargin = DisplayUtil.dip2px(mContext, 10);
        tv_abstract.setLayoutParams(lp_abstract);
    }

    /**
     * The start button is 210 by 42 dp, centered horizontally, with 42 dp of margin below it.
     */
    void setParam_bottom() {
        LayoutParams bottom = new LayoutParams(DisplayUtil.dip2px(mContext, 210), DisplayUtil.dip2px(mContext, 42));
        bottom.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bottom.bottomMargin = DisplayUtil.dip2px(mContext, 42);
        tv_bottom.setLayoutParams(bottom);
    }

    /**
     * Stores the callback Bottom_Click uses. There is no null check in onClick, so this must be
     * called before the button can be tapped.
     */
    public void setBottomClickListener(CallBackInterface callBackInterface) {
        this.mCallBackInterface = callBackInterface;
    }

    class Bottom_Click implements OnClickListener {
        @Override
        public void onClick(View v) {
            // The button always reports 0 to the callback.
            mCallBackInterface.call(0);
        }
    }

    /**
     * Every string argument is dereferenced with equals, so none may be null. A field counts as
     * blank only when it is exactly "" or " ", and a blank field hides its text view with GONE.
     */
    public void setContent(int cid, int uid, String title, String author, String Sabstract, String chapter, String vocabulary, String Sabstract_title) {
        // A cid of 0 selects the built-in eg_pic drawable. Any other cid loads a bitmap through
        // TextUtils.GetBitMap with uid, cid and the "readingbg" key.
        if (cid == 0) {
            iv.setBackgroundResource(R.drawable.eg_pic);
        } else {
            iv.setBackground(new BitmapDrawable(TextUtils.GetBitMap(uid, cid, "readingbg")));
        }
        if (!Sabstract.equals("") && !Sabstract.equals(" ")) {
            tv_abstract.setText(Sabstract);
        } else {
            tv_abstract.setVisibility(GONE);
        }
        if (!author.equals("") && !author.equals(" ")) {
            tv_author.setText(author);
        } else {
            tv_author.setVisibility(GONE);
        }

        // A non-blank vocabulary is appended after the title. For example, title "Alice" with
        // vocabulary "1200" shows as "Alice(1200词)"; a blank vocabulary leaves just "Alice".
        if (!vocabulary.equals("") && !vocabulary.equals(" ")) {
            tv_bookname.setText(title + "(" + vocabulary + "词)");
        } else {
            tv_bookname.setText(title);
        }

        if (!chapter.equals("") && !chapter.equals(" ")) {
            tv_chapter.setText(chapter);
        } else {
            tv_chapter.setVisibility(GONE);
        }
        tv_chapter.setText(chapter);

        if (!Sabstract_title.equals("") && !Sabstract_title.equals(" ")) {
            tv_abstract_title.setText(Sabstract_title);
        } else {
            tv_abstract_title.setVisibility(GONE);
        }
    }
}
