/*
 * Draws a two-state toggle as a pill built from two circles and a rectangle, with a knob circle
 * over the right end when on and over the left end when off. Styled attributes read in init set
 * the colours, radius and initial state. Every click flips the state, notifies the optional
 * listener and posts a redraw. Unless given an exact size, the view asks for 4 × radius wide and 2
 * × radius high plus padding. setSwitchOn redraws without notifying the listener, while the colour
 * setters only store values that the next draw picks up.
 */
package com.ch.smp.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.ch.smp.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class SwitchView extends View {

    //布局中未设置的属性取默认值
    private int switchOnColor = Color.rgb(0x4d, 0xd7, 0x65);
    private int switchOffColor = Color.GRAY;
    private int circleColor = Color.WHITE;
    private int textColor = Color.BLACK;
    /**
     * Radius in pixels, 15 dp converted with the display density. At density 2 this is 30 px, so
     * the switch measures 120 × 60 px before padding.
     */
    private float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
    private Paint paint;
    /**
     * Current state; false unless dsSwitchOn or setSwitchOn sets it.
     */
    private boolean isSwitchOn;
    private RectF rect;
    /**
     * Optional; while it is null, state changes are not reported.
     */
    private MySwitchStateChangeListener listener;


    public SwitchView(Context context) {
        super(context);
        init(null, context);

    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, context);


    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, context);

    }

    private void init(AttributeSet attrs, Context context) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.drawableSwitch);
        // getIndexCount counts only the attributes that actually have values, so the loop visits
        // just those, and fields for absent attributes keep their initial values.
        int number = ta.getIndexCount();
        if (number != 0) {
            for (int i = 0; i < number; i++) {
                int index = ta.getIndex(i);
                switch (index) {
                    case R.styleable.drawableSwitch_dsBarRadius:
                        // The 10 dp fallback applies only when no value is present, which getIndex
                        // already rules out. getDimensionPixelSize turns the radius into a whole
                        // pixel size.
                        this.radius = ta.getDimensionPixelSize(index, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
                        break;
                    case R.styleable.drawableSwitch_dsColorChecked:
                        this.switchOnColor = ta.getColor(index, Color.GREEN);
                        break;
                    case R.styleable.drawableSwitch_dsColorUnchecked:
                        this.switchOffColor = ta.getColor(index, Color.GRAY);
                        break;
                    case R.styleable.drawableSwitch_dsKnobColor:
                        this.circleColor = ta.getColor(index, Color.WHITE);
                        break;
                    case R.styleable.drawableSwitch_dsLabelColor:
                        this.textColor = ta.getColor(index, Color.BLACK);
                        break;
                    case R.styleable.drawableSwitch_dsSwitchOn:
                        this.isSwitchOn = ta.getBoolean(index, false);
                        break;
                }
            }
        } else {
            // With no attribute set, every read at index 0 returns its fallback, so the values
            // match the field initializers, except that the radius becomes an int: 22.5 px at
            // density 1.5 becomes 22.
            int index=0;
            this.radius = ta.getDimensionPixelSize(index, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));
            this.switchOnColor = ta.getColor(index, Color.rgb(0x4d, 0xd7, 0x65));
            this.switchOffColor = ta.getColor(index, Color.GRAY);
            this.circleColor = ta.getColor(index, Color.WHITE);
            this.isSwitchOn = ta.getBoolean(index, false);
        }
        // recycle returns the TypedArray to the framework, so ta must not be read after this line.
        ta.recycle();
        paint = new Paint();
        rect = new RectF();

        // Any click on the view toggles it, and VdsAgent.onClick is called before the toggle.
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                changeStatus();
            }
        });

    }

    /**
     * Flips the state and reports the new value to the listener before the redraw is posted.
     * postInvalidate also works when this is called off the UI thread.
     */
    protected void changeStatus() {
        isSwitchOn = !isSwitchOn;
        if (listener != null) {
            listener.mySwitchStateChanged(isSwitchOn);
        }
        this.postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;


        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // EXACTLY takes the given size. UNSPECIFIED and AT_MOST both use the content width, which
        // is not compared with widthSize.
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                // 4 × radius covers both end caps plus the 2 × radius rectangle between their
                // centres. Radius 30 gives 120 px plus padding.
                width = this.getPaddingLeft() + this.getPaddingRight() + (int) (4 * radius);
                break;
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                height = this.getPaddingTop() + this.getPaddingBottom() + (int) (2 * radius);
                break;
        }

        this.setMeasuredDimension(width, height);
    }

    /**
     * Coordinates start at the view's top-left corner without adding padding. The left cap is
     * centred at (radius, radius) and the right cap at (3 × radius, radius), and the rectangle
     * fills the space between them, so the shape spans 4 × radius by 2 × radius.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        float itemWidth = 2 * radius;
        float itemHeight = 2 * radius;

        paint.setAntiAlias(true);
        if (isSwitchOn) {

            paint.setColor(switchOnColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(radius, radius, radius, paint);//绘制外部圆形区域

            rect.set(radius, 0, radius + itemWidth, itemHeight);
            canvas.drawRect(rect, paint);//绘制"中间长方块"用于填充

            canvas.drawCircle(radius + itemWidth, radius, radius, paint);//绘制外部圆形区域

            //内部圆形区域
            paint.setColor(circleColor);
            // The knob covers the right cap with its centre moved 1 px left and its radius 1 px
            // smaller. With radius 30, the centre x is 89 and the radius is 29.
            canvas.drawCircle(radius + itemWidth - 1, radius, radius - 1, paint);//绘制内部圆形


        } else {
            paint.setColor(switchOffColor);
            paint.setStyle(Paint.Style.FILL);

            rect.set(radius, 0, radius + itemWidth, itemHeight);
            canvas.drawRect(rect, paint);//绘制"中间长方块"用于填充

            canvas.drawCircle(radius + itemWidth, radius, radius, paint);//绘制外部圆形区域
            canvas.drawCircle(radius, radius, radius, paint);//绘制外部圆形区域

            //内部圆形区域
            paint.setColor(circleColor);
            // The off state mirrors this on the left cap: centre x is radius + 1 and the knob
            // radius is radius − 1.
            canvas.drawCircle(radius + 1, radius, radius - 1, paint);//绘制内部圆形


        }
    }

    public boolean isSwitchOn() {
        return isSwitchOn;
    }

    /**
     * Unlike a click, this does not call the listener.
     */
    public void setSwitchOn(boolean switchOn) {
        isSwitchOn = switchOn;
        this.postInvalidate();
    }

    public void setListener(MySwitchStateChangeListener myListener) {
        listener = myListener;
    }


    public void setSwitchOnColor(int switchOnColor) {
        this.switchOnColor = switchOnColor;
    }

    public void setSwitchOffColor(int switchOffColor) {
        this.switchOffColor = switchOffColor;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Receives the new state after each click-driven toggle.
     */
    public interface MySwitchStateChangeListener {

        public void mySwitchStateChanged(boolean isSwitchOn);

    }
}
