/*
 * Draws a round thermostat dial as a custom view: a 280-degree temperature scale with ticks and
 * labels, a ring showing scheduled and overridden heat and cool setpoints, the measured
 * temperature in the centre, three mode icons, and triangular markers for setpoints and the
 * reading. Callers start with setOverrideStatus, which builds an OverrideData holder and picks a
 * 0–40 or 50–90 range. setRtdData and the user override setters then write into that holder, and
 * each of them invalidates. onSizeChanged rebuilds DrawDataCache, which holds the centre, the
 * size-scaled dimensions and the resource colours that onDraw reads on every frame. The view has
 * one Paint, shared: the cache measures text with it, and onDraw resets it from initialPaint at
 * the start of each frame.
 */
package com.welnonex.android.ui.hvac

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.welnonex.android.R
import com.welnonex.android.api.dto.hvac.HvacOverrideStatus
import com.welnonex.android.api.dto.hvac.HvacRtd

class HvacOverrideWidget : View {

  /**
   * Null until setOverrideStatus gets a status. While null, onDraw still draws the scale, ring,
   * disc and grey icons, but no arcs, temperature text or markers.
   */
  private var overrideData: OverrideData? = null
  private var typeface: Typeface
  private var heatIconString: String
  private var fanIconString: String
  private var coolIconString: String
  /**
   * Scale bounds in the status unit. Both ranges span 40 units, so onDraw works out 7 dial degrees
   * per unit and 20 tick intervals.
   */
  private var minTemperature: Int = 0
  private var maxTemperature: Int = 0
  /**
   * Never changed after construction. onDraw copies it into paint on each frame, so the typeface,
   * text size, colour and style left by the previous frame or by DrawDataCache do not carry over.
   */
  private val initialPaint: Paint
  private val paint: Paint
  /**
   * Replaced in onSizeChanged. The zero-size instance made by the constructors gives zero radii
   * and scale factors until the first layout.
   */
  private var dataCache: DrawDataCache
  private val textRect: Rect

  /**
   * All three constructors set the same defaults; only the superclass call differs.
   */
  constructor(context: Context) : super(context) {
    typeface = Typeface.createFromAsset(context.assets, "fonts/gridpoint.ttf")
    heatIconString = context.getString(R.string.icon_flame)
    fanIconString = context.getString(R.string.icon_fan_mode)
    coolIconString = context.getString(R.string.icon_snow)
    minTemperature = 50
    maxTemperature = 90
    initialPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint = Paint(Paint.ANTI_ALIAS_FLAG)
    dataCache = DrawDataCache(context, 0, 0, paint)
    textRect = Rect()
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    typeface = Typeface.createFromAsset(context.assets, "fonts/gridpoint.ttf")
    heatIconString = context.getString(R.string.icon_flame)
    fanIconString = context.getString(R.string.icon_fan_mode)
    coolIconString = context.getString(R.string.icon_snow)
    minTemperature = 50
    maxTemperature = 90
    initialPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint = Paint(Paint.ANTI_ALIAS_FLAG)
    dataCache = DrawDataCache(context, 0, 0, paint)
    textRect = Rect()
  }

  constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
    typeface = Typeface.createFromAsset(context.assets, "fonts/gridpoint.ttf")
    heatIconString = context.getString(R.string.icon_flame)
    fanIconString = context.getString(R.string.icon_fan_mode)
    coolIconString = context.getString(R.string.icon_snow)
    minTemperature = 50
    maxTemperature = 90
    initialPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint = Paint(Paint.ANTI_ALIAS_FLAG)
    dataCache = DrawDataCache(context, 0, 0, paint)
    textRect = Rect()
  }

  /**
   * The range is chosen only from the current heat setpoint's unit: "CELSIUS" gives 0–40, and
   * anything else, including a missing setpoint, gives 50–90. A null status clears the data but
   * leaves the range as it was. Each new OverrideData starts with no RTD reading and no user
   * overrides, so setRtdData and the override setters must be called again after every status.
   */
  fun setOverrideStatus(overrideStatus: HvacOverrideStatus?) {
    if (overrideStatus == null) {
      overrideData = null
    } else {
      val currentHeatSetpoint = overrideStatus.heatSetpointCurrent
      if ("CELSIUS" == currentHeatSetpoint?.unit) {
        minTemperature = 0
        maxTemperature = 40
      } else {
        minTemperature = 50
        maxTemperature = 90
      }
      overrideData = OverrideData(overrideStatus)
    }
    invalidate()
  }

  /**
   * Requires setOverrideStatus first. Values below 1 are refused. onDraw treats a userHeatOverride
   * of 0 as no user value and falls back to the current heat setpoint.
   */
  fun setHeatOverride(value: Double) {
    val data = overrideData ?: throw IllegalStateException("Cannot set heat override - override status must be set first")
    if (value < 1) {
      val msg = String.format("Cannot set heat override: %d - the value out of range: [%d-%d]",
          value.toInt(), data.heatOverrideMin.toInt(), data.heatOverrideMax.toInt())
      throw IllegalArgumentException(msg)
    } else {
      data.userHeatOverride = value
      invalidate()
    }
  }

  /**
   * Unlike the heat setter, this stores any value. Passing 0 makes onDraw fall back to the
   * status's current cool setpoint for the marker.
   */
  fun setCoolOverride(value: Double) {
    val data = overrideData ?: throw IllegalStateException("Cannot set cool override - override status must be set first")
    data.userCoolOverride = value
    invalidate()
  }

  /**
   * Always reports a square, treating AT_MOST and EXACTLY alike. Example: exactly 600 wide by 400
   * high gives 400x400. An unspecified width with height 300 gives 300x300. An unspecified height
   * uses the parent width. Both unspecified gives MIN_SIZE, which is 100.
   */
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    var parentWidth = MeasureSpec.getSize(widthMeasureSpec)
    val widthMode = MeasureSpec.getMode(widthMeasureSpec)
    var parentHeight = MeasureSpec.getSize(heightMeasureSpec)
    val heightMode = MeasureSpec.getMode(heightMeasureSpec)
    var newWidth: Int = parentWidth
    if (widthMode == MeasureSpec.UNSPECIFIED) {
      newWidth = if (heightMode == MeasureSpec.UNSPECIFIED) {
        MIN_SIZE
      } else {
        parentHeight
      }
    } else if (heightMode != MeasureSpec.UNSPECIFIED) {
      newWidth = Math.min(parentWidth, parentHeight)
    }
    setMeasuredDimension(newWidth, newWidth)
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    // Recreated instead of updated, because the size, the centre and every scaled dimension are
    // set once in the cache's init.
    dataCache = DrawDataCache(context, w, h, paint)
  }

  override fun onDraw(canvas: Canvas) {
    paint.set(initialPaint)
    val totalZoneTemp = 280 // degrees covered by the scale
    val totalDegrees = maxTemperature - minTemperature
    // For a 40-unit span this is 20 intervals, so 21 tick lines are drawn, one every 2 units.
    val divisions = (1 + totalDegrees / 2 - 1)
    // 280 / 20 = 14 dial degrees between ticks.
    val divisionDegrees = (totalZoneTemp / divisions).toFloat()
    // Dial degrees per temperature unit. The integer division runs before toFloat, giving 280 / 40
    // = 7 for both ranges.
    val tempScaleFactor = (totalZoneTemp / totalDegrees).toFloat()
    // Radii step inward from the view edge: first the label band, then a DIVISION_SPACE gap, then
    // the tick band between divLineStartRadius and divLineStopRadius.
    val divCircleRadius = dataCache.size / 2
    val textMaxSize = Math.max(dataCache.maxPossibleTextRect.height(), dataCache.maxPossibleTextRect.width()).toFloat()
    // The label band is as wide as the larger side of the "00°" bounds measured by the cache, plus
    // the text margin.
    val divTextRadius = divCircleRadius - textMaxSize - dataCache.divTextMargin
    val divLineStopRadius = divTextRadius - DIVISION_SPACE * dataCache.scaleFactorDp
    val divLineStartRadius = divLineStopRadius - dataCache.divisionLength

    // When a setpoint is not overridden, its allowed range is shaded over the tick band. The
    // stroke is as wide as a tick and centred between the two tick radii.
    if (null != overrideData) {
      paint.color = dataCache.overrideZoneColor
      val strokeWidth = divLineStopRadius - divLineStartRadius
      paint.strokeWidth = strokeWidth
      paint.style = Paint.Style.STROKE
      val radius = divLineStopRadius - strokeWidth / 2
      val rectF = dataCache.newCenteredRect(radius)
      if (!overrideData!!.isHeatOverridden) {
        // Canvas arcs measure angles clockwise from 3 o'clock, so 130 is the lower-left end where
        // minTemperature sits. Example: min 50 and a heat range of 60–75 give a start of 130 +
        // 10·7 = 200 and a sweep of 15·7 = 105.
        val startAngle = (90 + 40).toDouble()
        val startOffset = (overrideData!!.heatOverrideMin - minTemperature).toDouble()
        val sweepAngle = (overrideData!!.heatOverrideMax - overrideData!!.heatOverrideMin).toDouble()
        canvas.drawArc(
            rectF,
            (startAngle + startOffset * tempScaleFactor).toFloat(),
            (sweepAngle * tempScaleFactor).toFloat(),
            false,
            paint)
      }
      if (!overrideData!!.isCoolOverridden) {
        // 50 is the lower-right end, at maxTemperature, and the start is walked back from there.
        // Example: max 90 and a cool range of 70–85 give a start of 50 − 20·7 = −90 (straight up,
        // where 70 sits) and a sweep of 105, ending at 15, where 85 sits.
        val startAngle = (90 - 40).toDouble()
        val startOffset = (maxTemperature - overrideData!!.coolOverrideMin).toDouble()
        val sweepAngle = (overrideData!!.coolOverrideMax - overrideData!!.coolOverrideMin).toDouble()
        canvas.drawArc(
            rectF,
            (startAngle - startOffset * tempScaleFactor).toFloat(),
            (sweepAngle * tempScaleFactor).toFloat(),
            false,
            paint)
      }
    }

    // Draw division lines; the scale starts at 230 degrees and runs clockwise
    paint.strokeWidth = dataCache.divisionWidth
    paint.color = dataCache.divisionColor
    paint.style = Paint.Style.FILL
    // These angles are counter-clockwise with y flipped through centerY − sin. i = 0 gives 230
    // (minTemperature, lower left), and i = 20 gives −50 (maxTemperature, lower right), leaving an
    // 80-degree gap at the bottom.
    for (i in divisions downTo 0) {
      val degrees = (230 - i * divisionDegrees).toDouble()
      val cos = Math.cos(Math.toRadians(degrees)).toFloat()
      val sin = Math.sin(Math.toRadians(degrees)).toFloat()
      canvas.drawLine(dataCache.centerX + cos * divLineStartRadius, //
          dataCache.centerY - sin * divLineStartRadius, //
          dataCache.centerX + cos * divLineStopRadius, //
          dataCache.centerY - sin * divLineStopRadius, paint)
    }

    // Vertical correction for labels in the upper half of the dial
    val yTextShift = (paint.getFontMetricsInt()?.bottom ?: 5) * dataCache.scaleFactorDp

    // Draw division text
    paint.textSize = dataCache.divisionTextSize
    paint.color = dataCache.textColor
    paint.strokeWidth = 0.5f
    // Labels come every 5 units: nine for a 40-unit span, each 35 dial degrees apart, using the
    // same 230 − 7·offset mapping as the ticks.
    for (i in minTemperature..maxTemperature step 5) {
      val degrees = (230 - (i - minTemperature) * tempScaleFactor).toDouble()
      val cos = Math.cos(Math.toRadians(degrees)).toFloat()
      val sin = Math.sin(Math.toRadians(degrees)).toFloat()
      val text = String.format("%d°", i)
      paint.getTextBounds(text, 0, text.length, textRect)
      val innerX = cos * divTextRadius
      val outerX = cos * divCircleRadius
      val innerY = sin * divTextRadius
      val outerY = sin * divCircleRadius
      // Each label is centred in the box between its inner and outer radius points. The smaller
      // coordinate is the box edge, half the leftover space centres the text, and the margin
      // pushes it outward along the radius. Example at the top (cos 0): innerX = outerX = 0, so
      // xFinal = −width/2 and the text is centred horizontally.
      val xStart = if (outerX < 0) outerX else innerX
      val xFinal = xStart + (Math.abs(outerX - innerX) - textRect.width()) / 2 + cos * dataCache.divTextMargin
      val yStart = if (outerY < 0) outerY else innerY
      var yFinal = yStart + (Math.abs(outerY - innerY) - textRect.height()) / 2 + sin * dataCache.divTextMargin

      // The label is drawn at centerY − yFinal, so lowering yFinal moves it down. The shift grows
      // with sin: it is full at the top and nothing at the sides.
      if (sin > 0) {
        yFinal -= yTextShift * sin
      }
      canvas.drawText(text, dataCache.centerX + xFinal, dataCache.centerY - yFinal, paint)
    }
    // Centre line of the mode ring, placed just inside where the tick lines start.
    val modeRadius = divLineStartRadius - DIVISION_SPACE - dataCache.modeZoneWidth / 2 + 1
    paint.style = Paint.Style.STROKE

    // Inner drawings (schedule)
    paint.strokeWidth = dataCache.modeZoneWidth
    paint.color = dataCache.modeZoneColor
    // The full ring is drawn first. The schedule and override arcs are drawn over it with the same
    // stroke width.
    canvas.drawCircle(dataCache.centerX, dataCache.centerY, modeRadius.toFloat(), paint)

    // Inner drawings (override)
    val rectF = dataCache.newCenteredRect(modeRadius.toFloat())
    if (overrideData != null) {

      // schedule heat
      if (overrideData!!.heatSetPoint != 0.0) {
        // A scheduled heat setpoint of 0 means none. The arc fills the ring from the low end at
        // 130 up to the setpoint; for example, 68 on a 50–90 scale sweeps 18·7 = 126 degrees.
        paint.color = dataCache.modeHeatColor
        val sweepAngle = (tempScaleFactor * (overrideData!!.heatSetPoint - minTemperature)).toDouble()
        canvas.drawArc(rectF, 90f + 40, sweepAngle.toFloat(), false, paint)
      }

      // override heat
      if (overrideData!!.heatOverrideSetPoint != overrideData!!.heatSetPoint) {
        // The override arc also starts at the low end at 130, and its length is the size of the
        // change. It is dark when the override lowers the setpoint and light when it raises it.
        val overrideDown = overrideData!!.heatOverrideSetPoint < overrideData!!.heatSetPoint
        paint.color = (if (overrideDown) dataCache.modeHeatDarkColor else dataCache.modeHeatLightColor)
        val startAngle = (90 + 40).toDouble()
        val startOffset = Math.abs(overrideData!!.heatSetPoint - overrideData!!.heatOverrideSetPoint)
        canvas.drawArc(rectF, startAngle.toFloat(), (tempScaleFactor * startOffset).toFloat(), false, paint)
      }

      // schedule cool
      if (overrideData!!.coolSetPoint != 0.0) {
        paint.color = dataCache.modeCoolColor
        // Cool arcs grow from the high end. The sweep is (max − setpoint)·7 and the start is 50
        // minus that, so the arc always ends at 50. Example: 76 on a 50–90 scale gives a sweep of
        // 98 and a start of −48.
        val sweepAngle = (tempScaleFactor * (maxTemperature - overrideData!!.coolSetPoint)).toDouble()
        val startAngle = (50 - sweepAngle).toFloat()
        canvas.drawArc(rectF, startAngle, sweepAngle.toFloat(), false, paint)
      }

      // override cool
      if (overrideData!!.coolOverrideSetPoint != overrideData!!.coolSetPoint) {
        // Also anchored at the high end. It is light when the override raises the cool setpoint
        // and dark when it lowers it.
        val overrideUp = overrideData!!.coolOverrideSetPoint > overrideData!!.coolSetPoint
        paint.color = (if (overrideUp) dataCache.modeCoolLightColor else dataCache.modeCoolDarkColor)
        val startAngle = (90 - 40).toDouble()
        val sweepAngle = tempScaleFactor * Math.abs(overrideData!!.coolSetPoint - overrideData!!.coolOverrideSetPoint).toDouble()
        canvas.drawArc(rectF, (startAngle - sweepAngle).toFloat(), sweepAngle.toFloat(), false, paint)
      }
    }
    // Inner edge of the mode ring. The central disc and the measured-temperature marker both use
    // this radius.
    val innerRadius = modeRadius - dataCache.modeZoneWidth / 2
    paint.strokeWidth = 2f // shadow width

    // Draw inner shadow
    paint.style = Paint.Style.STROKE
    paint.color = dataCache.modeZoneShadow1Color
    canvas.drawCircle(dataCache.centerX, dataCache.centerY, innerRadius.toFloat(), paint)
    // A light shadow line just inside where the tick lines start, on the ring's outer side.
    canvas.drawCircle(dataCache.centerX, dataCache.centerY, divLineStartRadius - DIVISION_SPACE, paint)
    // The darker circle sits 2 px outside the inner edge, on the ring. The central disc drawn next
    // covers the inner half of the first shadow stroke.
    paint.color = dataCache.modeZoneShadow2Color
    canvas.drawCircle(dataCache.centerX, dataCache.centerY, innerRadius + paint.strokeWidth, paint)
    paint.style = Paint.Style.FILL
    paint.strokeWidth = 1f
    paint.color = dataCache.centralZoneColor
    canvas.drawCircle(dataCache.centerX, dataCache.centerY, innerRadius.toFloat(), paint)

    // Current temperature
    val temperature = if (overrideData != null) overrideData!!.rtdTemperature else Float.NaN
    // A placeholder of 100 keeps the text bounds measurable when there is no reading; nothing is
    // drawn in that case.
    val tempToDraw = if (temperature.isNaN()) 100f else temperature
    val tempText = String.format("%.1f", tempToDraw)
    // Text size follows the disc: radius / 2 when isSmall, otherwise radius / 1.8.
    paint.textSize = (innerRadius / if (dataCache.isSmall) 2f else 1.8f)
    paint.getTextBounds(tempText, 0, tempText.length, textRect)
    val yShift = dataCache.centerY
    if (!temperature.isNaN()) {
      paint.color = dataCache.textColor
      // The baseline is at the centre, and the text is centred by the width of the digits alone.
      // The degree sign is added after measuring, so it hangs to the right.
      canvas.drawText(tempText + "°", dataCache.centerX - textRect.width() / 2f, yShift.toFloat(), paint)
    }

    // Current HVAC mode and fan mode
    paint.typeface = typeface
    paint.textSize = dataCache.iconTextSize
    val interIcon = H_ICON_MARGIN * dataCache.scaleFactorDp
    paint.getTextBounds(heatIconString, 0, heatIconString.length, textRect)
    val heatIconWidth = textRect.width()
    // The row height is the tallest of the three glyphs.
    var iconsHeight = textRect.height()
    paint.getTextBounds(coolIconString, 0, coolIconString.length, textRect)
    val coolIconWidth = textRect.width()
    iconsHeight = Math.max(textRect.height(), iconsHeight)
    paint.getTextBounds(fanIconString, 0, fanIconString.length, textRect)
    val fanIconWidth = textRect.width()
    iconsHeight = Math.max(textRect.height(), iconsHeight)
    // The row width is the three glyph widths plus two gaps of H_ICON_MARGIN·scaleFactorDp, and
    // the row is centred on centerX.
    val iconsWidth = (heatIconWidth + coolIconWidth + fanIconWidth).toFloat() + 2 * interIcon
    val iconsEdge = dataCache.centerX - iconsWidth / 2
    // yShift equals centerY, so this reduces to centerY + divLineStartRadius / 2 − iconsHeight /
    // 3. The baseline sits halfway between the centre and the tick lines' start radius, raised by
    // a third of the icon height.
    val iconsYShift = (yShift + (divLineStartRadius - (yShift - dataCache.centerY)) / 2 - iconsHeight / 3).toDouble()
    // Icons run heat, fan, cool from left to right. Heat is lit for rtdHvacMode 2 and cool for 1;
    // any other value, or no data, leaves both grey.
    paint.color = (if (null != overrideData && 2 == overrideData!!.rtdHvacMode) dataCache.heatOnColor else dataCache.iconOffColor)
    canvas.drawText(heatIconString, iconsEdge, iconsYShift.toFloat(), paint)
    val fanLeft = iconsEdge + heatIconWidth + interIcon
    // Lit only for rtdFanMode 11, the value setRtdData stores when the fan is on.
    paint.color = (if (null != overrideData && 11 == overrideData!!.rtdFanMode) dataCache.fanIconOnColor else dataCache.iconOffColor)
    canvas.drawText(fanIconString, fanLeft, iconsYShift.toFloat(), paint)
    val coolLeft = fanLeft + fanIconWidth + interIcon
    paint.color = (if (null != overrideData && 1 == overrideData!!.rtdHvacMode) dataCache.coolOnColor else dataCache.iconOffColor)
    canvas.drawText(coolIconString, coolLeft, iconsYShift.toFloat(), paint)

    // Set point rectangles
    if (null != overrideData) {
      var setPointAngle: Double

      // Heat
      val userHeatValueExists = overrideData!!.userHeatOverride != 0.0
      val heatValue = if (userHeatValueExists) overrideData!!.userHeatOverride else overrideData!!.heatOverrideSetPoint
      if (heatValue != 0.0) {
        // Same mapping as the labels: 230 − 7·(value − min). Example: 72 on a 50–90 scale gives 76
        // degrees, just right of the top. With top = true the triangle's tip sits at where the
        // tick lines start and it widens outward across the tick band.
        setPointAngle = 230 - tempScaleFactor * (heatValue - minTemperature)
        drawRectangle(
            canvas,
            divLineStartRadius,
            dataCache.divisionLength,
            setPointAngle.toFloat(),
            dataCache.modeHeatColor,
            true
        )
      }

      // Cool
      val userCoolValueExists = overrideData!!.userCoolOverride != 0.0
      // Cool uses the same precedence, the same 0 rule and the same angle mapping as heat, with
      // the cool colour.
      val coolValue = if (userCoolValueExists) overrideData!!.userCoolOverride else overrideData!!.coolOverrideSetPoint
      if (coolValue != 0.0) {
        setPointAngle = 230 - tempScaleFactor * (coolValue - minTemperature)
        drawRectangle(
            canvas,
            divLineStartRadius,
            dataCache.divisionLength,
            setPointAngle.toFloat(),
            dataCache.modeCoolColor,
            true
        )
      }

      // Current temperature
      if (!temperature.isNaN()) {
        // The measured-temperature marker has its tip at the disc edge and widens inward into the
        // disc (top = false).
        try {
          setPointAngle = (230 - tempScaleFactor * (temperature - minTemperature)).toDouble()
          drawRectangle(canvas, innerRadius.toFloat(),
              dataCache.divisionLength,
              setPointAngle.toFloat(),
              dataCache.currentTempIndicatorColor, false)
        } catch (e: NumberFormatException) {
          e.printStackTrace()
        }

      }
    }

  }

  /**
   * Fills a triangle rather than a rectangle. The tip lies one pixel off centerRadius along
   * centerAngle, and the two base corners lie at centerRadius ± rectHeight, halfAngle to either
   * side. The asin gives halfAngle = atan(circleChipHalf / radius), which makes the base about
   * 0.8·rectHeight wide. Example: centerRadius 100, rectHeight 20, top: radius 120, hypotenuse ≈
   * 120.27, halfAngle ≈ 3.81°, base ≈ 2·120·sin 3.81° ≈ 16.
   */
  private fun drawRectangle(canvas: Canvas, centerRadius: Float, rectHeight: Float, centerAngle: Float, color: Int, top: Boolean) {
    val heightRatio = 0.8f

    // compute optimal angle
    val circleChip = rectHeight * heightRatio
    val circleChipHalf = circleChip / 2
    val radius = if (top) centerRadius + rectHeight else centerRadius - rectHeight
    val hypotenuse = Math.sqrt((circleChipHalf * circleChipHalf + radius * radius).toDouble()).toFloat()
    val halfAngle = Math.toDegrees(Math.asin((circleChipHalf / hypotenuse).toDouble())).toFloat()
    val upAngle = centerAngle - halfAngle
    val downAngle = centerAngle + halfAngle
    val upAngleInRadians = Math.toRadians(upAngle.toDouble()).toFloat()
    val upAngleCos = Math.cos(upAngleInRadians.toDouble()).toFloat()
    val upAngleSin = Math.sin(upAngleInRadians.toDouble()).toFloat()
    // Despite the names, the tip uses centerAngle itself, and the second corner (the "left"
    // values) uses downAngle.
    val downAngleInRadians = Math.toRadians(centerAngle.toDouble()).toFloat()
    val downAngleCos = Math.cos(downAngleInRadians.toDouble()).toFloat()
    val downAngleSin = Math.sin(downAngleInRadians.toDouble()).toFloat()
    val leftAngleInRadians = Math.toRadians(downAngle.toDouble()).toFloat()
    val leftAngleCos = Math.cos(leftAngleInRadians.toDouble()).toFloat()
    val leftAngleSin = Math.sin(leftAngleInRadians.toDouble()).toFloat()
    val radiusAngleCos = (centerRadius + (if (top) 1 else -1)) * downAngleCos
    val radiusAngleSin = (centerRadius + (if (top) 1 else -1)) * downAngleSin
    val upPointCos = upAngleCos * radius
    val upPointSin = upAngleSin * radius
    val leftPointCos = leftAngleCos * radius
    val leftPointSin = leftAngleSin * radius

    // draw path
    val path = Path()
    // The path goes tip, first corner, second corner, then back to the tip. The final lineTo
    // retraces the first edge and leaves the filled area unchanged.
    path.moveTo(dataCache.centerX + radiusAngleCos, dataCache.centerY - radiusAngleSin)
    path.lineTo(dataCache.centerX + upPointCos, dataCache.centerY - upPointSin)
    path.lineTo(dataCache.centerX + leftPointCos, dataCache.centerY - leftPointSin)
    path.lineTo(dataCache.centerX + radiusAngleCos, dataCache.centerY - radiusAngleSin)
    path.lineTo(dataCache.centerX + upPointCos, dataCache.centerY - upPointSin)
    paint.color = color
    paint.style = Paint.Style.FILL
    canvas.drawPath(path, paint)
  }

  fun setRtdData(rtd: HvacRtd?) {
    // Ignored while no override status is set, so it must follow setOverrideStatus. A null
    // temperature is stored as NaN, so no temperature is then drawn.
    if (rtd != null && rtd.hasData && null != overrideData) {
      overrideData!!.rtdTemperature = rtd.temperature ?: Float.NaN
      overrideData!!.rtdHvacMode = rtd.hvacStatus
      // onDraw lights the fan icon only for 11.
      overrideData!!.rtdFanMode = if (rtd.isFanOn) 11 else 10
      invalidate()
    }
  }

  /**
   * size is the shorter side, so the dial fits inside a non-square view. The centre is the view's
   * midpoint in whole pixels. size must be assigned in init before scaleFactorPx is first read.
   */
  private class DrawDataCache(private val context: Context, w: Int, h: Int, paint: Paint) {
    val size: Int
    val centerX: Float
    val centerY: Float
    var divTextMargin: Float
    /**
     * Every colour and size default below is replaced in init by a resource value.
     */
    var overrideZoneColor: Int = Color.rgb(241, 241, 241)
    var modeZoneWidth: Float = 25f
    var modeZoneColor: Int = Color.rgb(221, 221, 221) // LightGray
    var modeZoneShadow1Color: Int = Color.argb(50, 150, 150, 150)
    var modeZoneShadow2Color: Int = Color.argb(100, 150, 150, 150)
    var modeHeatColor: Int = Color.rgb(202, 42, 59) // Crimson
    var modeHeatLightColor: Int = Color.rgb(255, 63, 63)
    var modeHeatDarkColor: Int = Color.rgb(138, 0, 0)
    var modeCoolColor: Int = Color.rgb(1, 151, 227) // bright blue
    var modeCoolLightColor: Int = Color.rgb(1, 151, 227) // bright blue
    var modeCoolDarkColor: Int = Color.rgb(1, 151, 227) // bright blue
    var centralZoneColor: Int = Color.rgb(241, 241, 241) // White smoke
    var textColor: Int = Color.rgb(50, 50, 50)
    var iconOffColor: Int = -0x777778
    var fanIconOnColor: Int = -0xbbbbbc
    var heatOnColor: Int = -0x10000
    var coolOnColor: Int = -0xffff01
    var iconTextSize: Float = 35f
    var currentTempIndicatorColor: Int = Color.rgb(0, 0, 0)
    var divisionColor: Int = Color.rgb(221, 221, 221) // LightGray
    var divisionLength: Float = 20f
    var divisionWidth: Float = 5f
    var divisionTextSize: Float = 30f
    /**
     * Computed on first read and then kept: the dial's pixels per unit of a 250-wide reference
     * dial. For example, size 500 gives 2. A size of 0 gives 0, which is kept as well.
     */
    var scaleFactorDp = java.lang.Float.NaN
        get() {
          if (field.isNaN()) {
            field = size / 250f
          }
          return field
        }
    var scaleFactorPx = java.lang.Float.NaN
        get() {
          if (field.isNaN()) {
            // getDimension returns pixels, so dividing by density turns a resource value back into
            // dp before scaling. Example: a 20dp dimension at density 3 is 60 px. With size 500,
            // scaleFactorPx = 2/3 and the result is 40 px at any density.
            field = scaleFactorDp / context.resources.displayMetrics.density
          }
          return field
        }
    val maxPossibleTextRect: Rect

    init {
      maxPossibleTextRect = Rect()
      size = Math.min(h, w)
      centerX = (w / 2).toFloat()
      centerY = (h / 2).toFloat()
      val res = context.resources
      overrideZoneColor = ContextCompat.getColor(context, R.color.hvac_override_widget_override_base_color)
      modeZoneWidth = res.getDimension(R.dimen.hvac_override_widget_mode_zone_width)
      modeZoneColor = ContextCompat.getColor(context, R.color.hvac_override_widget_mode_zone_color)
      modeZoneShadow1Color = ContextCompat.getColor(context, R.color.hvac_override_widget_mode_zone_shadow_color1)
      modeZoneShadow2Color = ContextCompat.getColor(context, R.color.hvac_override_widget_mode_zone_shadow_color2)
      modeHeatColor = ContextCompat.getColor(context, R.color.hvac_override_widget_mode_heat_color)
      modeHeatDarkColor = ContextCompat.getColor(context, R.color.hvac_override_widget_mode_heat_dark_color)
      modeHeatLightColor = ContextCompat.getColor(context, R.color.hvac_override_widget_mode_heat_light_color)
      modeCoolColor = ContextCompat.getColor(context, R.color.hvac_override_widget_mode_cool_color)
      modeCoolDarkColor = ContextCompat.getColor(context, R.color.hvac_override_widget_mode_cool_dark_color)
      modeCoolLightColor = ContextCompat.getColor(context, R.color.hvac_override_widget_mode_cool_light_color)
      centralZoneColor = ContextCompat.getColor(context, R.color.hvac_override_widget_central_zone_color)
      textColor = ContextCompat.getColor(context, R.color.hvac_override_widget_text_color)
      iconOffColor = ContextCompat.getColor(context, R.color.hvac_override_widget_icon_off_color)
      fanIconOnColor = ContextCompat.getColor(context, R.color.hvac_override_widget_icon_fan_on_color)
      heatOnColor = ContextCompat.getColor(context, R.color.hvac_override_widget_icon_heat_color)
      coolOnColor = ContextCompat.getColor(context, R.color.hvac_override_widget_icon_cool_color)
      iconTextSize = res.getDimension(R.dimen.hvac_override_widget_icon_size)
      currentTempIndicatorColor = ContextCompat.getColor(context, R.color.hvac_override_widget_current_indicator_color)
      divisionColor = ContextCompat.getColor(context, R.color.hvac_override_widget_division_color)
      divisionLength = res.getDimension(R.dimen.hvac_override_widget_division_length)
      divisionWidth = res.getDimension(R.dimen.hvac_override_widget_division_width)
      divisionTextSize = res.getDimension(R.dimen.hvac_override_widget_division_text_size)
      divTextMargin = res.getDimension(R.dimen.hvac_override_widget_division_text_margin)
      // After these lines every size is proportional to the dial: the resource value in dp times
      // size / 250.
      iconTextSize *= scaleFactorPx
      divisionTextSize *= scaleFactorPx
      modeZoneWidth *= scaleFactorPx
      divisionLength *= scaleFactorPx
      divisionWidth *= scaleFactorPx
      divTextMargin *= scaleFactorPx
      // Leaves the view's shared paint at the division text size. onDraw resets the paint before
      // it uses it.
      paint.textSize = divisionTextSize
      paint.getTextBounds("00°", 0, 3, maxPossibleTextRect)
    }

    fun newCenteredRect(radius: Float): RectF {
      return RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius)
    }

    /**
     * Makes onDraw use radius / 2 instead of radius / 1.8 for the centre text when the dial is
     * under 400 px.
     */
    val isSmall: Boolean
      get() = size < 400
  }

  /**
   * Copies the status into doubles, using 0.0 for any missing value; onDraw reads 0.0 setpoints as
   * absent. The RTD and user fields start empty and are filled later by setRtdData and the
   * override setters.
   */
  private class OverrideData(overrideStatus: HvacOverrideStatus) {
    var rtdHvacMode: Int = 0
    var userCoolOverride: Double = 0.toDouble()
    var userHeatOverride: Double = 0.toDouble()
    var rtdTemperature: Float = Float.NaN
    /**
     * 10 matches the value setRtdData stores when the fan is off, so the fan icon starts grey.
     */
    var rtdFanMode: Int = 10
    val heatSetPoint: Double
    val heatOverrideMin: Double
    val heatOverrideMax: Double
    var heatOverrideSetPoint: Double
    val coolSetPoint: Double
    val coolOverrideMin: Double
    val coolOverrideMax: Double
    var coolOverrideSetPoint: Double
    /**
     * When true, onDraw leaves out that side's allowed-range band.
     */
    val isHeatOverridden: Boolean
    val isCoolOverridden: Boolean

    init {
      heatSetPoint = overrideStatus.heatSetpointScheduled?.value ?: 0.0
      heatOverrideMin = overrideStatus.minHeatSetpoint?.value ?: 0.0
      heatOverrideMax = overrideStatus.maxHeatSetpoint?.value ?: 0.0
      heatOverrideSetPoint = overrideStatus.heatSetpointCurrent?.value ?: 0.0
      coolSetPoint = overrideStatus.coolSetpointScheduled?.value ?: 0.0
      coolOverrideMin = overrideStatus.minCoolSetpoint?.value ?: 0.0
      coolOverrideMax = overrideStatus.maxCoolSetpoint?.value ?: 0.0
      coolOverrideSetPoint = overrideStatus.coolSetpointCurrent?.value ?: 0.0
      isHeatOverridden = overrideStatus.isHeatOverridden
      isCoolOverridden = overrideStatus.isCoolOverridden
    }
  }

  companion object {
    private val TAG = HvacOverrideWidget::class.java.simpleName
    /**
     * Side length used when the parent constrains neither width nor height.
     */
    private val MIN_SIZE = 100
    private val DIVISION_SPACE = 3f // simple space between the circle line and start of division line
    /**
     * Multiplied by scaleFactorDp in onDraw, so the gap grows with the dial.
     */
    private val H_ICON_MARGIN = 15 // space between two icons
  }

}
