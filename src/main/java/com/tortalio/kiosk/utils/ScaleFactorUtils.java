/*
 * Sizes text and views for the current display. Each helper multiplies a value by a scale factor
 * and, where a unit is given, converts it to pixels with TypedValue.applyDimension. Both scale
 * factors are fixed at 1.0, so the results currently equal the plain unit conversion.
 */
package com.tortalio.kiosk.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class ScaleFactorUtils {
  private ScaleFactorUtils() {
  }

  public static void setTextSize(Context context, TextView view, float textSize) {
    // textSize is used directly as pixels, since the three-argument setTextSize applies
    // COMPLEX_UNIT_PX.
    setTextSize(view, getTextScaleFactor(context), textSize);
  }

  public static void setTextSize(Context context, TextView view, int unit, float valueInDipHdpi) {
    // Converts to pixels before scaling; e.g. 10 dp at density 2.0 gives 20 px, which is then
    // scaled and applied as pixels.
    setTextSize(view, getTextScaleFactor(context), TypedValue.applyDimension(unit, valueInDipHdpi, context.getResources().getDisplayMetrics()));
  }

  public static void setTextSize(TextView view, float scaleFactor, float size) {
    if (view != null) {
      size *= scaleFactor;
      // Sizes that scale to zero or below leave the view's text size unchanged.
      if (size > 0) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
      }
    }
  }

  public static float getScaleFactorX(Context context) {
    return getScaleFactor(context);
  }

  public static float getScaleFactorY(Context context) {
    return getScaleFactor(context);
  }

  public static void setLayoutWidth(View view, int width) {
    if (view != null) {
      if (width < 1) {
        return;
      }
      // Width is treated as dp and is not scaled, e.g. 100 dp at density 1.5 sets 150 px; the view
      // is not invalidated here, unlike in setLayoutHeight.
      float widthPixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, view.getResources().getDisplayMetrics());
      view.getLayoutParams().width = Math.round(widthPixel);
    }
  }

  public static void setLayoutHeight(View view, int height) {
    if (view != null && view.getContext() != null) {
      if (height < 1) {
        return;
      }
      // Height is treated as pixels and only scaled, not converted from dp.
      int heightPixel = Math.round(height * ScaleFactorUtils.getScaleFactorY(view.getContext()));
      if (heightPixel < 1) {
        return;
      }
      view.getLayoutParams().height = heightPixel;
      view.postInvalidate();
    }
  }

  public static float getSize(Context context,int unit, float size) {
    return getSizeX(context,unit,size);
  }
  public static float getSizeX(Context context,int unit, float size) {
    // The scale factor is applied to the value before the unit conversion, so the result is size
    // times factor times the unit's pixel ratio.
    return TypedValue.applyDimension(unit,size*getScaleFactorX(context) , context.getResources().getDisplayMetrics());
  }
  public static float getSizeY(Context context, int unit, float size) {
    return TypedValue.applyDimension(unit,size*getScaleFactorY(context) , context.getResources().getDisplayMetrics());
  }

  public static float getTextSize(Context context, int unit, float size) {
    return TypedValue.applyDimension(unit,size*getTextScaleFactor(context) , context.getResources().getDisplayMetrics());
  }


  public static float getTextScaleFactor(Context context) {
return 1.0f;
  }

  private static float getScaleFactor(Context context) {
    return 1.0f;
  }
}
