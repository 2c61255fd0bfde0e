/*
 * Holds one object in one of three roles, chosen by the constructor and recorded in kind. The
 * roles are a view-background tint helper, a provider request descriptor, and a holder for a
 * GraphPlotter chart, and the untyped fields are reused and cast differently in each role. In the
 * view role, every setter stores a tint list or mode in a TintInfo and then calls
 * applySupportBackgroundTint, which tints the current background from the view's own tint, else
 * the support tint, else the internal tint. In the chart role, drawSeries and drawCursor convert
 * between data values and canvas pixels using the plotter's origin, tick spacing and step. Calling
 * one role's methods on an object built for another role throws at a cast or on a null field.
 */
package app.tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;

import androidx.appcompat.R;
import androidx.appcompat.widget.DrawableUtils;
import androidx.appcompat.widget.TintInfo;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.view.TintableBackgroundView;
import androidx.core.view.ViewCompat;

import app.algebra.CalcException;
import app.algebra.GraphPlotter;
import drawable.DrawableTintManager;
import text.TextBuilder;

import java.util.List;

public final class BackgroundTintHelper {

    /**
     * Chart role (kind 2). The GraphPlotter receives this object, so the plotter and the helper
     * can reach each other, and tintResId holds an opaque colour built with Color.argb.
     */
    public BackgroundTintHelper() {
        this.kind = 2;
        this.view = "";
        this.tintResId = Color.argb(255, 100, 120, 160);
        this.chart = new GraphPlotter(this);
    }

	/**
	 * View role (kind 0). A tintResId of -1 means no background resource id is known yet, and
	 * resources holds the manager used to resolve tint lists.
	 */
	public BackgroundTintHelper(View view) {
      this.kind = 0;
      this.tintResId = -1;
      this.view = view;
      this.resources = DrawableTintManager.get();
	}

    /**
     * Descriptor role (kind 1). A null authority, package or certificate list throws
     * NullPointerException, but the query may be null. chart caches the three strings joined by
     * dashes, so "a", "b", "q" gives "a-b-q", and a null query gives "a-b-null".
     */
    public BackgroundTintHelper(String providerAuthority, String providerPackage, String query, List certificates) {
        this.kind = 1;
        if (providerAuthority == null) {
            throw new NullPointerException();
        }
        this.view = providerAuthority;
        if (providerPackage == null) {
            throw new NullPointerException();
        }
        this.resources = providerPackage;
        this.internalTint = query;
        if (certificates == null) {
            throw new NullPointerException();
        }
        this.supportTint = certificates;
        this.tintResId = 0;
        this.chart = new StringBuilder(providerAuthority).append("-").append(providerPackage).append("-")
                .append(query).toString();
    }

    /**
     * Walks the points in order, drawing each finite point as a marker joined to the previous one
     * and placing a cursor dot at the baseline for NaN or infinite values. A turn in direction
     * whose slope beats the plotter's scale gets a dot and a label in the map matching seriesType.
     * Coordinates are recomputed only for "linear" scales; with any other scale the previous pixel
     * values are reused. x and y must be the same length, and localeArrays must reach index 10.
     */
    public static void drawSeries(BackgroundTintHelper obj, Canvas canv, Paint p, final Double[] x, final Double[] y,
     	final int legendColor, final int color, final String markerType, final String lineStyle, final Integer markerSize,
     	final Float lineWidth, final Boolean isConnectChecked, final Boolean isMarkerChecked,
     	final String seriesType, final String variableName, final String localeArrays[]) {

     	// execute is raised only on a step where counter > 1, so the label code can always read
     	// index counter-1.
     	boolean execute = false;
     	int xContentEnd = 0;
     	int xContentEndOld = 0;
     	// The y position starts at originY, so a cursor dot drawn before any linear y mapping sits
     	// on the origin line.
     	int yContentEnd = ((GraphPlotter) obj.chart).originY;
     	int yContentEndOld = 0;
     	int counter;
     	Boolean up = Boolean.FALSE;

        for(counter=0; counter < y.length; counter++) {

         	// up records the last direction, and null means the direction must be read again from
         	// the next pair. For y = 2, 5, 1 at x = 1, 2, 3 with scale 2, step 1 sets up to TRUE.
         	// Step 2 then sees a fall of 4 over 1, and 4 > 2, so the turn is flagged.
         	if((counter > 1) && (!y[counter].isNaN()) && (!y[counter-1].isNaN())) {
         		if(up == null) {
         			if(y[counter]-y[counter-1] >= 0) {
         				up = Boolean.TRUE;
         			}
         			else {
         				up = Boolean.FALSE;
         			}
         		} else {
         			// A reversal is judged once, after which up becomes null so the next non-NaN
         			// pair starts a fresh direction.
         			if( ((y[counter]-y[counter-1] >= 0) && (up == false)) || 
         				((y[counter]-y[counter-1] < 0) && (up == true)) ){
         				
         				// The slope is compared against the plotter's scale field. When the two x
         				// values are equal, the division gives Infinity, or NaN if the y values
         				// are equal too, and NaN never exceeds scale.
         				if( (Math.abs(y[counter]-y[counter-1] )/Math.abs(x[counter]-x[counter-1])) 
         					> ((GraphPlotter) obj.chart).scale) {
         					execute = true;
         				} else {
         					execute = false;
         				}
         				up = null;
         			}
         		}
         	} else if (counter == 1) {
         			// The first difference only seeds the direction and can never flag a turn.
         			if(y[counter]-y[counter-1] >= 0) {
         				up = Boolean.TRUE;
         			}
         			else {
         				up = Boolean.FALSE;
         			}
         	}
            // Reset here so a single flagged reversal produces one dot and one label, not one on
            // every later step.
            if(execute) {
            	execute = false;
            	// a sign change between the two points selects another label text
            	String pointLabel;
            	// Only a strict sign change counts, so a step that touches zero uses
            	// localeArrays[6].
            	if( ((y[counter] > 0) && (y[counter-1] < 0)) ||
            		((y[counter] < 0) && (y[counter-1] > 0))
            		) {
            		pointLabel = localeArrays[5];
            	} else {
            		pointLabel = localeArrays[6];
            	}
            	if(((GraphPlotter) obj.chart).xScaleType.equals("linear")) {
            		// The flagged point sits at the midpoint of the two x values, and its height
            		// is a fixed offset above originY, not the data value. With originX 40, xMin
            		// 0, xTickSpacing 50, xStep 1 and majorTickWidthX 20, a midpoint of 2.5 gives 40 + 125
            		// + 10 = 175.
            		xContentEnd = ((GraphPlotter) obj.chart).originX + 
            			(int) Math.round( ((x[counter-1]+x[counter])/2-((GraphPlotter) obj.chart).xMin)*
            			((GraphPlotter) obj.chart).xTickSpacing/
            			((GraphPlotter) obj.chart).xStep) +
            			(int) Math.round(0.49*((GraphPlotter) obj.chart).majorTickWidthX);
            	}
            	if(((GraphPlotter) obj.chart).yScaleType.equals("linear")) {
            		yContentEnd = ((GraphPlotter) obj.chart).originY -
            			(int) Math.round( (((GraphPlotter) obj.chart).majorTickHeightY*
            			0.49));
            	}
            	p.setColor(((GraphPlotter) obj.chart).legendColor);
       			p.setPathEffect(null);
	    		canv.drawCircle(	xContentEnd, 
	    						yContentEnd, 
	    						((GraphPlotter) obj.chart).cursorSize, 
	    						p
	    			 		);
	    		// Each series type takes its own label prefix (fun 7, der 8, der2 9, derN 10) and
	    		// its own label map, keyed by the midpoint x. Any other seriesType draws the dot
	    		// but stores no label.
	    		switch (seriesType) {
	    			case "der": {
	    				StringBuilder builder = new StringBuilder();
	    				builder.append(localeArrays[8]);
	    				TextBuilder.appendFour(builder, pointLabel, " ", variableName, " = ");
	    				((GraphPlotter) obj.chart).labelMapB.put((x[counter-1]+x[counter])/2,
	 		    			builder.append(Double.toString((x[counter-1]+x[counter])/2)).toString());
	    				break;
	    			}
	    			case "der2": {
	    				StringBuilder builder = new StringBuilder();
	    				builder.append(localeArrays[9]);
	    				TextBuilder.appendFour(builder, pointLabel, " ", variableName, " = ");
	    				((GraphPlotter) obj.chart).labelMapC.put((x[counter-1]+x[counter])/2,
	    					builder.append(Double.toString((x[counter-1]+x[counter])/2)).toString());
	    				break;
	    			}
	    			case "derN": {
	    				StringBuilder builder = new StringBuilder();
	    				builder.append(localeArrays[10]);
	    				TextBuilder.appendFour(builder, pointLabel, " ", variableName, " = ");
	    				((GraphPlotter) obj.chart).labelMapD.put((x[counter-1]+x[counter])/2,
	    					builder.append(Double.toString((x[counter-1]+x[counter])/2)).toString());
	    				break;
	    			}
	    			case "fun": {
	    				StringBuilder builder = new StringBuilder();
	    				builder.append(localeArrays[7]);
	    				TextBuilder.appendFour(builder, pointLabel, " ", variableName, " = ");
	    				((GraphPlotter) obj.chart).labelMapA.put((x[counter-1]+x[counter])/2,
	 		    			builder.append(Double.toString((x[counter-1]+x[counter])/2)).toString());
	    				break;
	    			}
	    		}
            }
			// An undefined value gets a dot on the baseline at its x and clears up, so no turn is
			// measured across the gap.
			if( (y[counter].isNaN()) ) {
				if(((GraphPlotter) obj.chart).xScaleType.equals("linear")) {
                    xContentEnd = ((GraphPlotter) obj.chart).originX + 
                    	(int) Math.round((x[counter]-((GraphPlotter) obj.chart).xMin)*
                    	((GraphPlotter) obj.chart).xTickSpacing/((GraphPlotter) obj.chart).xStep) + 
                    	(int) Math.round(0.49*((GraphPlotter) obj.chart).majorTickWidthX);
                }
				if(((GraphPlotter) obj.chart).yScaleType.equals("linear")) {
					yContentEnd = ((GraphPlotter) obj.chart).originY -
						(int) Math.round(0.49*((GraphPlotter) obj.chart).majorTickHeightY);
				}
				p.setColor(((GraphPlotter) obj.chart).legendColor);
				p.setPathEffect(null);
				canv.drawCircle(
					xContentEnd, 
		    		yContentEnd, 
	    			((GraphPlotter) obj.chart).cursorSize, 
	    			p
	    		);
				up = null;
			} else if( (y[counter].isInfinite())) {
				if(((GraphPlotter) obj.chart).xScaleType.equals("linear")) {
                    xContentEnd = ((GraphPlotter) obj.chart).originX + 
                    	(int) Math.round((x[counter]-((GraphPlotter) obj.chart).xMin)*
                    	((GraphPlotter) obj.chart).xTickSpacing/((GraphPlotter) obj.chart).xStep) + 
                    	(int) Math.round(0.49*((GraphPlotter) obj.chart).majorTickWidthX);
                }
				if(((GraphPlotter) obj.chart).yScaleType.equals("linear")) {
					yContentEnd = ((GraphPlotter) obj.chart).originY -
						(int) Math.round(0.49*((GraphPlotter) obj.chart).majorTickHeightY);
				}
				p.setColor(((GraphPlotter) obj.chart).legendColor);
				p.setPathEffect(null);
				canv.drawCircle(
					xContentEnd, 
		    		yContentEnd, 
	    			((GraphPlotter) obj.chart).cursorSize, 
	    			p
	    		);
			} else {
	            if(((GraphPlotter) obj.chart).xScaleType.equals("linear")) {
	                xContentEnd = ((GraphPlotter) obj.chart).originX + 
	                	(int) Math.round( (x[counter]-((GraphPlotter) obj.chart).xMin)*
	                		((GraphPlotter) obj.chart).xTickSpacing/((GraphPlotter) obj.chart).xStep) 
	                		+ (int) Math.round(0.49*((GraphPlotter) obj.chart).majorTickWidthX);
	            }
				if(((GraphPlotter) obj.chart).yScaleType.equals("linear")) {
					// Screen y grows downward, so the scaled value is subtracted from originY.
					// With originY 400, majorTickHeightY 20, yMin 0, yTickSpacing 40 and yStep 2, y = 3
					// gives 400 - 10 - 60 = 330.
					yContentEnd = ((GraphPlotter) obj.chart).originY -
						(int) Math.round(0.49*((GraphPlotter) obj.chart).majorTickHeightY) -
						(int) Math.round( ((y[counter]-((GraphPlotter) obj.chart).yMin)*
							((GraphPlotter) obj.chart).yTickSpacing/((GraphPlotter) obj.chart).yStep) );
				}
	            // line from the previous point
	            if(isConnectChecked && counter > 0) {
	            	// The connecting line uses color while the marker uses legendColor, so line
	            	// and markers can differ. On the first point, counter is 0 and there is no
	            	// previous point to join.
	            	p.setColor(color);
					((GraphPlotter) obj.chart).drawStyledLine(canv, p, lineStyle, lineWidth, xContentEnd, 
						yContentEnd,xContentEndOld, yContentEndOld);        
				}
				// point marker
				if(isMarkerChecked) {
					p.setColor(legendColor);
					((GraphPlotter) obj.chart).drawMarker(
	                    canv, 
	                    p, 
	                    markerType,
	                    markerSize, 
	                    xContentEnd, 
	                    yContentEnd
	                );
	            }
			}
			// Saved after every branch, including NaN and infinite values, so the next segment
			// starts from this pixel position.
			xContentEndOld = xContentEnd;
			yContentEndOld = yContentEnd;
		}

        return;
    }

    /**
     * Inverts the drawSeries mapping to turn a pixel position into data coordinates, prints them
     * beside the point, draws a small crosshair, and appends the data and pixel values to the four
     * series lists on every call. A scale type that is neither "linear" nor "logarythmic" leaves
     * that coordinate at 0.0.
     */
    public static void drawCursor(BackgroundTintHelper obj, Canvas canv, Paint p, Integer x, Integer y) {
		p.setColor(((GraphPlotter) obj.chart).cursorColor);
		p.setTypeface(((GraphPlotter) obj.chart).legendBaseTypeface);
		p.setTextSize(((GraphPlotter) obj.chart).legendSize);
		Double xValue=0.0;
		Double yValue=0.0;
		if(((GraphPlotter) obj.chart).xScaleType.equals("linear")) {
	    	// The pixel offset is truncated to int before scaling. With originX 40,
	    	// majorTickWidthX 20, xMin 0, xStep 1 and xTickSpacing 50, x = 175 gives (175 - 40 -
	    	// 10) * 1 / 50 = 2.5.
	    	xValue = ((GraphPlotter) obj.chart).xMin + (double) ((int) (x-
	    		((GraphPlotter) obj.chart).originX - (int) Math.round(0.49*((GraphPlotter) obj.chart).majorTickWidthX)
	    		))*((GraphPlotter) obj.chart).xStep/((GraphPlotter) obj.chart).xTickSpacing;
    	} else if (((GraphPlotter) obj.chart).xScaleType.equals("logarythmic")) {
    		// One decade spans each xTickSpacing: with logXMin 0 and an offset of twice xTickSpacing,
    		// xValue is 10^2 = 100.
    		xValue = Math.pow(10, ((GraphPlotter) obj.chart).logXMin + (double) ((int) (x-
	    		((GraphPlotter) obj.chart).originX - (int) Math.round(0.49*((GraphPlotter) obj.chart).majorTickWidthX)
	    		))/((GraphPlotter) obj.chart).xTickSpacing);
    	}
		if(((GraphPlotter) obj.chart).yScaleType.equals("linear")) {
	    	// The sign is flipped because screen y grows downward. With originY 400,
	    	// majorTickHeightY 20, yMin 0, yStep 2 and yTickSpacing 40, y = 330 gives 60 * 2 / 40
	    	// = 3.
	    	yValue = ((GraphPlotter) obj.chart).yMin + (double) (-(y-
	    		((GraphPlotter) obj.chart).originY + (int) 
	    			Math.round(0.49*((GraphPlotter) obj.chart).majorTickHeightY)
	    		))*((GraphPlotter) obj.chart).yStep/((GraphPlotter) obj.chart).yTickSpacing;
	   	} else if (((GraphPlotter) obj.chart).yScaleType.equals("logarythmic")) {
	    	yValue = Math.pow(10, ((GraphPlotter) obj.chart).logYMin + (double) (-(y-
	    		((GraphPlotter) obj.chart).originY + 
	    		(int) Math.round(0.49*((GraphPlotter) obj.chart).majorTickHeightY)))/
	    			((GraphPlotter) obj.chart).yTickSpacing);
	   	}

		// The label is drawn 15 pixels right of the cursor, using the plotter's xFormat and
		// yFormat with String.format.
		canv.drawText("["+String.format(((GraphPlotter) obj.chart).xFormat,xValue)+", "+
			String.format(((GraphPlotter) obj.chart).yFormat,yValue) + "]",
			x+15, y, p);
		// The crosshair is two filled rectangles, each 1 pixel thick and legendSize long, centred
		// on (x, y) by starting half a legendSize before the point.
		android.graphics.Path cursorHorizontal = new android.graphics.Path();
		cursorHorizontal.moveTo( x-(int) Math.round(0.5*((GraphPlotter) obj.chart).legendSize),
			y);
		cursorHorizontal.lineTo( x-(int) Math.round(0.5*((GraphPlotter) obj.chart).legendSize)+
			((GraphPlotter) obj.chart).legendSize,
			 y);
		cursorHorizontal.lineTo( x-(int) Math.round(0.5*((GraphPlotter) obj.chart).legendSize)+
			((GraphPlotter) obj.chart).legendSize,
			 y+1);
		cursorHorizontal.lineTo( x-(int) Math.round(0.5*((GraphPlotter) obj.chart).legendSize),
			y+1);
		cursorHorizontal.lineTo( x-(int) Math.round(0.5*((GraphPlotter) obj.chart).legendSize),
		    y);
		cursorHorizontal.close();
		canv.drawPath(cursorHorizontal, p);
		android.graphics.Path cursorVertical = new android.graphics.Path();
		cursorVertical.moveTo( x,
			y-(int) Math.round(0.5*((GraphPlotter) obj.chart).legendSize));
		cursorVertical.lineTo( x+1,
			y-(int) Math.round(0.5*((GraphPlotter) obj.chart).legendSize));
		cursorVertical.lineTo( x+1,
			y-(int) Math.round(0.5*((GraphPlotter) obj.chart).legendSize)+
				((GraphPlotter) obj.chart).legendSize);
		cursorVertical.lineTo( x,
			y-(int) Math.round(0.5*((GraphPlotter) obj.chart).legendSize)+
				((GraphPlotter) obj.chart).legendSize);
		cursorVertical.lineTo( x,
			y-(int) Math.round(0.5*((GraphPlotter) obj.chart).legendSize));
		cursorVertical.close();
		canv.drawPath(cursorVertical, p);
		((GraphPlotter) obj.chart).seriesX.add(xValue);
		((GraphPlotter) obj.chart).seriesY.add(yValue);
		((GraphPlotter) obj.chart).seriesZ.add(x);
		((GraphPlotter) obj.chart).seriesW.add(y);
		return;
    }

    /**
     * Only the no-argument constructor stores a GraphPlotter in chart. Any other role throws here,
     * either on the cast or on a null chart.
     */
    public final void updateChart() throws CalcException
    {
        ((GraphPlotter) this.chart).render();
        return;
    }

    /**
     * Does nothing without a background. At API 21 this always tries the view's own tint first,
     * below 21 it never does, and above 21 it tries it only while an internal tint is set. When
     * the view reports a tint list or mode, that tint is applied and the helper's own tints are
     * skipped. Otherwise the support tint wins over the internal tint.
     */
    public final void applySupportBackgroundTint() {
        Drawable background = ((View) this.view).getBackground();
        if(background != null) {
           int sdk = Build.VERSION.SDK_INT;
           if(sdk <= 21 ? sdk == 21 : this.internalTint != null) {
              // The chart field serves here as a reusable scratch TintInfo, so this path suits
              // only the View role, where chart starts null.
              if(this.chart == null) {
                 this.chart = new TintInfo();
              }

              // Both flags are cleared before each use, so values from an earlier call never leak
              // into this one.
              TintInfo tmpTint = (TintInfo)this.chart;
              tmpTint.mTintList = null;
              tmpTint.mHasTintList = false;
              tmpTint.mTintMode = null;
              tmpTint.mHasTintMode = false;
              View tintedView = (View) this.view;
              ColorStateList tintList;
              if(sdk >= 21) {
                 tintList = tintedView.getBackgroundTintList();
              } else if(tintedView instanceof TintableBackgroundView) {
                 tintList = ((TintableBackgroundView)tintedView).getSupportBackgroundTintList();
              } else {
                 tintList = null;
              }

              if(tintList != null) {
                 tmpTint.mHasTintList = true;
                 tmpTint.mTintList = tintList;
              }

              View modeView = (View) this.view;
              PorterDuff.Mode tintMode;
              if(sdk >= 21) {
                 tintMode = modeView.getBackgroundTintMode();
              } else if(modeView instanceof TintableBackgroundView) {
                 tintMode = ((TintableBackgroundView)modeView).getSupportBackgroundTintMode();
              } else {
                 tintMode = null;
              }

              if(tintMode != null) {
                 tmpTint.mHasTintMode = true;
                 tmpTint.mTintMode = tintMode;
              }

              // Example: on API 23 with an internal tint set and a tint list on the view, the
              // view's list is applied and the method returns.
              if(tmpTint.mHasTintList || tmpTint.mHasTintMode) {
                 DrawableTintManager.tintDrawable(background, tmpTint, ((View) this.view).getDrawableState());
                 return;
              }
           }

           TintInfo obj = (TintInfo)this.supportTint;
           if(obj != null) {
              DrawableTintManager.tintDrawable(background, obj, ((View) this.view).getDrawableState());
           } else {
              TintInfo internal = (TintInfo)this.internalTint;
              if(internal != null) {
                 DrawableTintManager.tintDrawable(background, internal, ((View) this.view).getDrawableState());
              }

           }
        }
    }

    /**
     * Returns whatever list was last stored, which can be an explicitly set null, or null when no
     * support tint exists.
     */
    public final ColorStateList getSupportBackgroundTintList() {
        Object obj = this.supportTint;
        return obj != null?(ColorStateList)((TintInfo)obj).mTintList:null;
    }

    public final PorterDuff.Mode getSupportBackgroundTintMode() {
        Object obj = this.supportTint;
        return obj != null?(PorterDuff.Mode)((TintInfo)obj).mTintMode:null;
    }

    /**
     * Reads the three attribute indices of the ViewBackgroundHelper styleable and also saves the
     * attribute data on the view through ViewCompat. Index 0 resolves a tint list from a resource
     * id, index 1 sets the view's tint list, and index 2 sets its tint mode.
     */
    public final void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TintTypedArray attributes = TintTypedArray.obtainStyledAttributes(((View) this.view).getContext(), attrs,
                R.styleable.ViewBackgroundHelper, defStyleAttr, 0);
        View targetView = (View) this.view;
        ViewCompat.saveAttributeDataForStyleable(targetView, targetView.getContext(), R.styleable.ViewBackgroundHelper,
                attrs, (TypedArray)attributes.getWrappedTypeArray(), defStyleAttr, 0);

        // The finally block recycles the typed array even when a lookup throws, and the array must
        // not be read after that.
        try {
            if(attributes.hasValue(0)) {
                this.tintResId = attributes.getResourceId(0, -1);
                DrawableTintManager manager = (DrawableTintManager)this.resources;
                Context context = ((View) this.view).getContext();
                int resId = this.tintResId;
                ColorStateList tintList;
                // Lookups go through the shared manager while holding its lock, matching the
                // locking in setBackgroundTintResId.
                synchronized(manager) {
                    tintList = manager.resourceManager.getTintList(context, resId);
                }

                if(tintList != null) {
                    setInternalBackgroundTint(tintList);
                }
            }

            View tintedView;
            if(attributes.hasValue(1)) {
                tintedView = (View) this.view;
                ViewCompat.setBackgroundTintList(tintedView, attributes.getColorStateList(1));
            }

            if(attributes.hasValue(2)) {
                tintedView = (View) this.view;
                // An unknown mode value parses to the given default, null.
                PorterDuff.Mode tintMode = DrawableUtils.parseTintMode(attributes.getInt(2, -1), (PorterDuff.Mode)null);
                int sdk = Build.VERSION.SDK_INT;
                if(sdk >= 21) {
                    tintedView.setBackgroundTintMode(tintMode);
                    // Only at API 21 is the background given the view's current drawable state and
                    // set again, so the view takes the tinted drawable back with its state.
                    if(sdk == 21) {
                        Drawable background = tintedView.getBackground();
                        boolean hasTint = tintedView.getBackgroundTintList() != null
                                || tintedView.getBackgroundTintMode() != null;
                        if(background != null && hasTint) {
                            if(background.isStateful()) {
                                background.setState(tintedView.getDrawableState());
                            }

							tintedView.setBackground(background);
                        }
                    }
                } else if(tintedView instanceof TintableBackgroundView) {
                    ((TintableBackgroundView)tintedView).setSupportBackgroundTintMode(tintMode);
                }
            }
        } finally {
            attributes.recycle();
        }

    }

    /**
     * Forgets the resource id and clears the internal tint. The background is then re-tinted from
     * the view's or the support tint, because setInternalBackgroundTint applies it once and this
     * method applies it again.
     */
    public final void resetBackgroundTint() {
        this.tintResId = -1;
        setInternalBackgroundTint((ColorStateList)null);
        this.applySupportBackgroundTint();
    }

    /**
     * Without a manager, the resolved list is null, which clears the internal tint while still
     * recording the id.
     */
    public final void setBackgroundTintResId(int resId) {
        this.tintResId = resId;
        DrawableTintManager manager = (DrawableTintManager)this.resources;
        ColorStateList tintList;
        if(manager != null) {
            Context context = ((View) this.view).getContext();
            synchronized(manager) {
                tintList = manager.resourceManager.getTintList(context, resId);
            }
        } else {
            tintList = null;
        }

        this.setInternalBackgroundTint(tintList);
        this.applySupportBackgroundTint();
    }

    /**
     * A non-null list reuses or creates the TintInfo. Null drops the whole internal TintInfo, so a
     * later non-null call starts from a fresh object.
     */
    public final void setInternalBackgroundTint(ColorStateList tint) {
        if(tint != null) {
           if(this.internalTint == null) {
              this.internalTint = new TintInfo();
           }

            Object obj = this.internalTint;
            ((TintInfo)obj).mTintList = tint;
            ((TintInfo)obj).mHasTintList = true;
        } else {
            this.internalTint = null;
        }

        this.applySupportBackgroundTint();
    }

    /**
     * mHasTintList is set even for a null list, so a null recorded here still counts as set, and
     * getSupportBackgroundTintList then returns null.
     */
    public final void setSupportBackgroundTintList(ColorStateList tint) {
        if(this.supportTint == null) {
            this.supportTint = new TintInfo();
        }

        TintInfo obj = (TintInfo)this.supportTint;
        obj.mTintList = tint;
        obj.mHasTintList = true;
        this.applySupportBackgroundTint();
    }

    /**
     * Like the list setter, this leaves any stored tint list untouched and marks the mode as set,
     * even when the mode is null.
     */
    public final void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
        if(this.supportTint == null) {
            this.supportTint = new TintInfo();
        }

        TintInfo obj = (TintInfo)this.supportTint;
        obj.mTintMode = tintMode;
        obj.mHasTintMode = true;
        this.applySupportBackgroundTint();
    }

    /**
     * Only the descriptor role gets the field listing. Each element of the certificate list must
     * itself be a list of byte arrays, each encoded with Base64 flag 0. The trailing value is
     * tintResId, which that constructor sets to 0, and it follows "}" with no space.
     */
    @Override
    public final String toString() {
        switch (kind) {
            case 1: {
                StringBuilder builder = new StringBuilder();
                builder.append("FontRequest {mProviderAuthority: " + (String) view + ", mProviderPackage: "
                        + (String) resources + ", mQuery: " + (String) internalTint + ", mCertificates:");
                for (int i = 0; i < ((List) supportTint).size(); i++) {
                    builder.append(" [");
                    List certificateSet = (List) ((List) supportTint).get(i);
                    for (int j = 0; j < certificateSet.size(); j++) {
                        builder.append(" \"");
                        builder.append(Base64.encodeToString((byte[]) certificateSet.get(j), 0));
                        builder.append("\"");
                    }
                    builder.append(" ]");
                }
                return builder.append("}").append("mCertificatesArray: " + tintResId).toString();
            }
            default:
                return super.toString();
        }
    }

	/**
	 * Role selector fixed at construction: 0 for the view helper, 1 for the descriptor, 2 for the
	 * chart.
	 */
	public final int kind;
	/**
	 * The View in role 0, the authority string in role 1, and "" in role 2.
	 */
	public Object view;
    /**
     * The DrawableTintManager in role 0, the package string in role 1, and unset in role 2.
     */
    public Object resources;
  	/**
  	 * A scratch TintInfo or null in role 0, the joined key string in role 1, and the GraphPlotter
  	 * in role 2.
  	 */
  	public Object chart;
  	/**
  	 * The internal TintInfo or null in role 0, and the query string in role 1.
  	 */
  	public Object internalTint;
  	/**
  	 * The support TintInfo or null in role 0, and the certificate list in role 1.
  	 */
  	public Object supportTint;
   	/**
   	 * The background resource id, or -1 when none, in role 0. It is 0 in role 1 and an ARGB colour
   	 * in role 2.
   	 */
   	public int tintResId;
}
