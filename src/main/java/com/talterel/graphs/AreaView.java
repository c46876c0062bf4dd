/*
 * Draws a filled line chart of one or more series onto a canvas. Each onDraw resets the layout
 * fields, sorts every series by x, derives padded maxima and pixels-per-unit scale factors, then
 * paints in layers: series areas and lines, the baseline with x labels and horizontal gridlines
 * with formatted y labels, legend swatches, and titles. All layout comes from the public width and
 * height fields, not the view's measured size. Every step shares one Paint whose settings carry
 * over between steps, so each step sets what it needs before drawing.
 */
package com.talterel.graphs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.talterel.graphs.Constants.Brush;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class AreaView extends View {

    int APP_VER = Build.VERSION.SDK_INT;

    /**
     * Series to draw. Their x and y arrays are sorted in place on every draw, and each x array
     * needs at least one value and a y array at least as long.
     */
    public ArrayList<Series> series;
    /**
     * A value of 1 selects rupee formatting for y labels; any other value uses the
     * thousands-suffix formatter.
     */
    public int language = 0;

    /**
     * Chart size in pixels, used for all layout and for the 600-pixel text-size threshold.
     */
    public float height = 300, width = 300;

    /**
     * Divisors for the axis padding; VerticalDivisions is also the number of horizontal gridlines,
     * and HorizontalDivisions the target number of x labels.
     */
    public int VerticalDivisions = 5, HorizontalDivisions = 10;

    /**
     * RelX and RelY become the canvas position of the data origin, marginX in from the left and
     * marginY up from the bottom; ResetValues sets the margins again on each draw.
     */
    float RelX = 0.0f, RelY = 0.0f, marginX = 10.0f, marginY = 70.0f;

    /**
     * A value of -1 or less makes SetCoordinates compute the label step itself.
     */
    int offsetX = -1, offsetY = -1;

    /**
     * Pixels per data unit on each axis, set in SetValues.
     */
    float multpFactorX = 1.0f, multpFactorY = 1.0f;
    float _maxX = 0.0f, _maxY = 0.0f;
    /**
     * lengthX becomes the longest x array, at least 1, and lengthY the vertical division count;
     * both are used as divisors.
     */
    int lengthX = 1, lengthY = 1;

    public String xTitle = "", yTitle = "", mainTitle = "";

    float pointerX = 0, pointerY = 0;

    /**
     * Single Paint reused by every drawing step.
     */
    Paint paintBrush = new Paint();

    public AreaView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
    }

    /**
     * Raises lengthX to the longest x array; since ResetValues starts it at 1, it never drops
     * below 1 and stays usable as a divisor.
     */
    private void GetMaxLength() {
        Series s;
        for (int count = 0; count < series.size(); count++) {
            s = series.get(count);
            if (lengthX < s.x.length)
                lengthX = s.x.length;
        }
    }

    /**
     * Bubble-sorts x ascending and applies each swap to y too, so every point keeps its pair; y
     * must be at least as long as x.
     */
    private void ReorderXY(float[] x, float[] y) {

        int count = x.length;
        for (int i = 0; i < count; i++) {
            for (int j = 0; j < count - 1 - i; j++) {
                if (x[j] > x[j + 1]) {
                    float temp = x[j];
                    x[j] = x[j + 1];
                    x[j + 1] = temp;
                    temp = y[j];
                    y[j] = y[j + 1];
                    y[j + 1] = temp;
                }
            }
        }

    }

    /**
     * Grows the running maxima with this series and pads them by one division: a last x of 50 with
     * ten horizontal divisions gives 55, and a top y of 100 with five vertical divisions gives
     * 120. Each call pads the running value again, and y values at or below zero leave _maxY at 0.
     */
    private void GetMaximumCoordinateValues(float[] x, float[] y) {

        // Relies on x being sorted, so its last element is its largest.
        if (x[x.length - 1] > this._maxX)
            _maxX = x[x.length - 1];

        _maxX = _maxX + _maxX / HorizontalDivisions;

        for (int i = 0; i < y.length; i++) {
            if (y[i] > this._maxY)
                _maxY = y[i];
        }

        _maxY = _maxY + _maxY / VerticalDivisions;

    }

    /**
     * Draws in layers so later steps sit on top: areas first, then the axis, gridlines and labels
     * over them, then legends and titles, which paint white boxes to mask what lies beneath.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Reset runs first so maxima and scale factors are rebuilt from scratch instead of growing
        // across redraws.
        ResetValues();
        SetValues();

        Series s;
        int count;

        for (count = 0; count < series.size(); count++) {
            s = series.get(count);
            DrawGraph(canvas, s.x, s.y, s.color);
        }

        DrawAxis(canvas);


        for (count = 0; count < series.size(); count++) {
            s = series.get(count);
            DrawLegends(canvas, s.color, s.title, count + 1);
        }

        DrawTitle(canvas);
    }

    private void ResetValues() {

        RelX = 0.0f;
        RelY = 0.0f;
        marginX = 20.0f;
        marginY = 70.0f;

        offsetX = -1;
        offsetY = -1;

        multpFactorX = 1.0f;
        multpFactorY = 1.0f;
        _maxX = 0.0f;
        _maxY = 0.0f;
        lengthX = 1;
        lengthY = 1;
    }

    /**
     * Logs the chart size and origin at error level.
     */
    void LogValues() {
        Log.e("height  - ", String.valueOf(height));
        Log.e("width - ", String.valueOf(width));
        Log.e("RelX - ", String.valueOf(RelX));
        Log.e("RelY - ", String.valueOf(RelY));

    }

    /**
     * Sorting has to run before GetMaximumCoordinateValues, which reads the last x as the maximum.
     */
    void SetValues() {

        lengthY = VerticalDivisions;
        paintBrush.setAntiAlias(true);

        Series s;
        int count;

        for (count = 0; count < series.size(); count++) {
            s = series.get(count);
            ReorderXY(s.x, s.y);
        }

        for (count = 0; count < series.size(); count++) {
            s = series.get(count);
            GetMaximumCoordinateValues(s.x, s.y);
        }

        GetMaxLength();

        // Adds one more step beyond the padded maximum: a padded _maxX of 55 over 11 points gives
        // 60, so multpFactorX is width / 60.
        float x1 = this._maxX + this._maxX / lengthX;
        // The +1 keeps the divisor above 0 when every y is 0 or below; a padded _maxY of 120 over
        // five divisions gives 145.
        float y1 = this._maxY + 1 + this._maxY / lengthY;

        multpFactorX = width / x1;
        multpFactorY = height / y1;
        RelX = marginX;
        // Canvas y grows downward, so the origin sits marginY above the bottom and scaled data
        // values are subtracted from it.
        RelY = height - marginY;
    }



    /**
     * Builds one closed path from the baseline under the first point, through every point, and
     * back to the baseline under the last, then fills it at alpha 100 after stroking the segments
     * at alpha 170. Dots mark every point but the last; with a single point the path is only a
     * vertical line, so no area shows.
     */
    protected void DrawGraph(Canvas canvas, float[] x, float[] y, String color) {
        SetPaintBrush(Brush.Graph);
        // Alpha is set after the color because setColor also replaces alpha; parseColor throws on
        // a string it cannot read.
        paintBrush.setColor(Color.parseColor(color));
        paintBrush.setAlpha(170);
        paintBrush.setStyle(Style.STROKE);

        paintBrush.setStrokeWidth(3);

        Path graphPath = new Path();

        float x1 = RelX + x[0] * multpFactorX;
        float y1 = RelY - 0;
        float x2 = RelX + x[0] * multpFactorX;
        float y2 = RelY - y[0] * multpFactorY;
        int count = x.length;


        graphPath.moveTo(x1, y1);

        // Each pass shifts the previous end point into x1,y1 and computes the next point, so every
        // segment runs from one point to the next.
        for (int i = 1; i < count; i++) {
            x1 = x2;
            y1 = y2;
            canvas.drawCircle(x1, y1, 2, paintBrush);
            graphPath.lineTo(x1, y1);

            x2 = RelX + x[i] * multpFactorX;
            y2 = RelY - y[i] * multpFactorY;

            canvas.drawLine(x1, y1, x2, y2, paintBrush);
        }

        graphPath.lineTo(x2, y2);

        // Drops to the baseline under the last x; close then returns to the start, the baseline
        // under the first x.
        graphPath.lineTo(RelX + x[x.length - 1] * multpFactorX, RelY - 0);
        graphPath.close();

        paintBrush.setAlpha(100);
        paintBrush.setStyle(Style.FILL);
        canvas.drawPath(graphPath, paintBrush);
    }


    protected void DrawAxis(Canvas canvas) {

        //Draw Horizontal Axis
        SetPaintBrush(Brush.DarkAxes);
        canvas.drawLine(RelX, RelY, width, RelY, paintBrush);

        // Draw Numerics
        SetCoordinates(canvas);
    }

    protected void SetCoordinates(Canvas canvas) {

        SetPaintBrush(Brush.Text);


        int offsetHor = offsetX;
        float offsetVer = offsetY;
        int length = lengthX;
        float cumVal = 0.0f;

        //generate horizontal labels
        canvas.drawText("0", RelX, RelY + 15, paintBrush);

        // offsetX is -1 after ResetValues, so the step is worked out here. The (int) cast binds to
        // _maxX before dividing: _maxX 55 over 11 points gives 5 and length 12; _maxX 5.5 over 11
        // points gives 0, so the step falls back to 1 with length 12.
        if (offsetHor <= 0) {
            offsetHor = (int) _maxX / lengthX;
            cumVal = offsetHor;

            if (cumVal > 0)
                length = (int) (_maxX / cumVal) + 1;
            else {
                length = lengthX + 1;
                offsetHor = 1;
            }
        }

        // Thins the labels to about HorizontalDivisions. The loop skips 0, which is drawn above,
        // and skips the last inc steps.
        int inc = length / HorizontalDivisions;
        if (inc < 1)
            inc = 1;


        // With step 5, length 12 and inc 1, this writes 5, 10 and so on up to 50, each at its
        // scaled x.
        for (int i = inc; i < length - inc; i = i + inc) {
            cumVal = offsetHor * i;
            String labels = String.valueOf((int) cumVal);
            canvas.drawText(labels, RelX + multpFactorX * cumVal, RelY
                    + 15, paintBrush);
        }


        //generate vertical labels
        length = lengthY;
        cumVal = 0.0f;

        // offsetY is -1 after ResetValues, so the step is _maxY split into lengthY parts: 120 over
        // five gives 24.
        if (offsetVer <= 0.0f) {
            offsetVer = _maxY / lengthY;
            // The step is rounded to whole thousands-units, so gridlines land on round values. For
            // example, 1234.5 becomes 1000. A step under 0.5 is kept, as it would round to 0.
            offsetVer = TrimOffset(offsetVer);
            cumVal = offsetVer;

            // A VerticalDivisions of 0 or less falls back to two gridlines.
            if (VerticalDivisions > 0)
                length = lengthY;
            else
                length = 2;
        }

        // cumVal starts at one step, not zero, so gridlines sit at 24, 48 and up to 120 in the
        // example; the zero line is the dark baseline from DrawAxis.
        for (int i = 0; i < length; i++) {
            // The brush switches on every pass because the label drawn after each line needs the
            // text settings.
            SetPaintBrush(Brush.Axes);


            canvas.drawLine(RelX, RelY - multpFactorY * cumVal, width,
                    RelY - multpFactorY * cumVal, paintBrush);


            SetPaintBrush(Brush.Text);

            String labels = FormatText(cumVal);
            canvas.drawText(labels, RelX, RelY - multpFactorY * cumVal
                    - 5, paintBrush);

            cumVal += offsetVer;
        }
    }

    /**
     * Centers the x title 50 pixels above the bottom, just below the x labels, puts the y title at
     * a fixed spot near the top left, and centers the main title on a white box at the top so
     * gridlines do not show through.
     */
    private void DrawTitle(Canvas canvas) {
        SetPaintBrush(Brush.Text);

        paintBrush.setColor(Color.parseColor("#333333"));

        if (GetScreenWidth() < 600)
            paintBrush.setTextSize(10);
        else
            paintBrush.setTextSize(17);

        float textWidth = paintBrush.measureText(xTitle);
        float x = (width / 2) - (textWidth / 2);
        float y = height - 50;
        canvas.drawText(xTitle, x, y, paintBrush);

        x = 100;
        y = 20;
        canvas.drawText(yTitle, x, y, paintBrush);

        textWidth = paintBrush.measureText(mainTitle);
        x = (width / 2) - (textWidth / 2);
        y = 20;

        paintBrush.setColor(Color.parseColor("#ffffff"));
        canvas.drawRect(x, 0, x + textWidth, 20, paintBrush);

        paintBrush.setColor(Color.parseColor("#333333"));

        if (GetScreenWidth() < 600)
            paintBrush.setTextSize(10);
        else
            paintBrush.setTextSize(19);

        canvas.drawText(mainTitle, x, y, paintBrush);
    }

    /**
     * Divides by 1000 until the integer part is under 1000, rounds, and scales back, so 2600
     * becomes 3000 and 24.4 becomes 24.
     */
    private float TrimOffset(float value) {

        float result = value;
        int count = 0;

        while ((int) result / 1000 > 0) {
            count++;
            result = result / 1000;
        }

        if (Math.round(result) == 0)
            return value;

        return Math.round(result) * (float) Math.pow(1000, count);
    }



    /**
     * Sets only the properties each role needs; anything else, such as stroke cap or width, keeps
     * whatever the previous step left. Graph sets no color, so its caller sets one afterwards.
     */
    void SetPaintBrush(Brush brush) {

        switch (brush) {
            case Axes:
                paintBrush.setColor(Color.parseColor("#9DACCB"));
                paintBrush.setStrokeWidth(1);
                paintBrush.setStyle(Style.STROKE);
                break;
            case Text:
                paintBrush.setColor(Color.parseColor("#666666"));

                paintBrush.setStyle(Style.FILL);
                if (GetScreenWidth() < 600)
                    paintBrush.setTextSize(10);
                else
                    paintBrush.setTextSize(15);
                break;
            case Graph:
                paintBrush.setStrokeWidth(3);
                paintBrush.setStrokeCap(Cap.ROUND);
                paintBrush.setStyle(Style.FILL_AND_STROKE);
                break;
            case DarkAxes:
                paintBrush.setColor(Color.parseColor("#333333"));
                paintBrush.setStrokeWidth(2);
                paintBrush.setStyle(Style.STROKE);
                break;
            default:
                break;
        }
    }

    private String FormatText(double value) {

        return language == 1 ? FormatTextRupee(value) : FormatTextDollar(value);
    }

    /**
     * Picks a suffix from the character length of the value's decimal string, which includes any
     * point and fraction digits, and divides the value down to one or two integer digits with one
     * decimal: 12345 has length 5, is divided by 1000 and prints as the rupee sign then 12.3 Th;
     * 100000 has length 6, is divided by 100000 and prints 1.0 L.
     */
    private String FormatTextRupee(double value) {

        // new BigDecimal(double) holds the double's exact binary value, so whole numbers print
        // with no fraction.
        BigDecimal result = new BigDecimal(value);

        result.setScale(2, RoundingMode.HALF_UP);

        String formatedValue;


        int length = String.valueOf(result).length();

        if (length > 4) {

            int temp = 2;

            // Odd lengths divide by 10 to the length minus 2 and even lengths by 10 to the length
            // minus 1, so each suffix from length 6 on covers two lengths.
            if (length % 2 == 0)
                temp = 1;

            double div = Math.pow(10, length - temp);

            result = result.divide(new BigDecimal(div), 1, RoundingMode.HALF_UP);
        }

        switch (length) {
            case 5:
                formatedValue = String.valueOf(result) + " Th";
                break;
            case 6:
                formatedValue = String.valueOf(result) + " L";
                break;
            case 7:
                formatedValue = String.valueOf(result) + " L";
                break;
            case 8:
                formatedValue = String.valueOf(result) + " Cr";
                break;
            case 9:
                formatedValue = String.valueOf(result) + " Cr";
                break;
            case 10:
                formatedValue = String.valueOf(result) + " Ar";
                break;
            case 11:
                formatedValue = String.valueOf(result) + " Ar";
                break;
            case 12:
                formatedValue = String.valueOf(result) + " Kr";
                break;
            case 13:
                formatedValue = String.valueOf(result) + " Kr";
                break;
            default:
                formatedValue = String.valueOf(result);
                break;
        }

        return "\u20b9" + " " + formatedValue;
    }

    /**
     * Divides by 1000 while the integer part is 1000 or more, counting the steps: 1234567 becomes
     * 1.234567 after two steps and prints 1.23 M, while 24 prints 24.0. Counts above 5 and values
     * under 1000, negatives included, get no suffix.
     */
    private String FormatTextDollar(double value) {

        double result = value;
        String formatedValue;
        int count = 0;
        while ((int) result / 1000 > 0) {
            count++;
            result = result / 1000;
        }

        // The int cast truncates toward zero, so 1.239 shows as 1.23.
        result = (int) (result * 100) / 100.0;

        switch (count) {
            case 1:
                formatedValue = String.valueOf(result) + " K";
                break;
            case 2:
                formatedValue = String.valueOf(result) + " M";
                break;
            case 3:
                formatedValue = String.valueOf(result) + " B";
                break;
            case 4:
                formatedValue = String.valueOf(result) + " T";
                break;
            case 5:
                formatedValue = String.valueOf(result) + " Q";
                break;
            default:
                formatedValue = String.valueOf(result);
                break;
        }

        return formatedValue;
    }

    /**
     * Stacks one legend row per series at 75% of the width. pos starts at 1, and each row sits a
     * box height plus 5% of the height below the previous: with height 300 the box is 12 pixels
     * and rows start at 27, 54, 81. The local width and height are the swatch size and shadow the
     * chart-size fields, which are reached through this. A padded white box masks the chart under
     * each row, and the swatch reuses the area's fill alpha and the line's stroke alpha.
     */
    private void DrawLegends(Canvas canvas, String color, String title, int pos) {

        Rect rect = new Rect();

        int width = (int) (4 * this.width / 100);
        int height = (int) (4 * this.height / 100);
        int x = (int) ((double) this.width - (this.width * 25 / 100));
        int y = (int) (this.height * 5 / 100);
        y = (y + height) * pos;

        rect.set(x - 5, y - 5, x + width + 5, y + height + 5);

        paintBrush.setStyle(Style.FILL);
        paintBrush.setColor(Color.WHITE);
        canvas.drawRect(rect, paintBrush);

        rect.set(x, y, x + width, y + height);

        paintBrush.setStyle(Style.FILL);
        paintBrush.setColor(Color.parseColor(color));
        paintBrush.setAlpha(100);
        canvas.drawRect(rect, paintBrush);

        paintBrush.setColor(Color.parseColor(color));
        paintBrush.setAlpha(170);
        paintBrush.setStyle(Style.STROKE);
        paintBrush.setStrokeWidth(2);
        canvas.drawRect(rect, paintBrush);

        SetPaintBrush(Brush.Text);

        paintBrush.setTextAlign(Align.LEFT);
        if (GetScreenWidth() < 600)
            paintBrush.setTextSize(10);

        // Puts the text baseline two thirds of the way down the swatch, 10 pixels to its right.
        canvas.drawText(title, x + width + 10, (float) (y + height / 1.5), paintBrush);
    }

    /**
     * Returns the chart width field, not the device screen, so the 600-pixel text thresholds
     * compare against the chart size.
     */
    private double GetScreenWidth() {
        return this.width;
    }

}
