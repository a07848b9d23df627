/*
 * Shows a map page from the app's assets in a WebView and gives it the device location through a
 * JavaScript bridge registered as andromomap. Each finished page load sets firstLocationFix and
 * runs checkLocationPermission, which starts location updates, shows a rationale dialog, or
 * requests both location permissions with request code 1, answered in onRequestPermissionsResult.
 * The first fix after a load is requested at coarse accuracy and only stored. Later fixes,
 * requested when the page calls refreshCurrentLocation, use fine accuracy and call
 * refreshCurrentLocationMarker with true when currentLocation was replaced and false when it was
 * kept. Updates stop after each handled fix and on pause, and the bridge methods read
 * currentLocation from the page's thread.
 */
package com.mivorio.dev332857.app315250;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class Map21513 extends MivorioActivity implements LocationListener {
    /**
     * Both permissions are requested together with request code 1, and checkLocationPermission
     * starts updates directly only when both are granted.
     */
    static String[] LOCATION_PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Static, so one checker is shared by every instance of this activity.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
    MenuItem refreshItem;
    /**
     * -1 means not yet assigned; onCreate fills it from ActivityIdHelper only in that case, so a
     * value set earlier is kept.
     */
    int activityId = -1;
    private int pendingState = -1;
    WebView mapView = null;
    /**
     * Last accepted fix, or null before any; volatile because the bridge methods read it off the
     * UI thread.
     */
    private volatile Location currentLocation = null;
    private LocationManager locationManager = null;
    /**
     * Gates all location work here: permission checks, starting and stopping updates, the location
     * callback and each bridge method.
     */
    boolean locationEnabled = true;
    /**
     * True from each page load until the first fix arrives; while true, fixes are requested at
     * coarse accuracy and stored without telling the page.
     */
    boolean firstLocationFix = true;
    /**
     * Lets onCreateOptionsMenu show the progress view when the menu is built after loading has
     * already begun.
     */
    boolean pageLoading = false;

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Map21513_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Map";
    }
	
	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
    protected void setContentView() {
		setContentView(R.layout.map_main);
	}

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activityId == -1) {
            activityId = ActivityIdHelper.getActivityId(this);
        }

        setToolbarTitle(R.string.Map21513_activity_title);

        mapView = (WebView)findViewById(R.id.webViewMap);
        if (mapView != null) {
			mapView.getSettings().setJavaScriptEnabled(true);
			mapView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			// The page reaches JavaScriptInterface under the name andromomap, which needs the
			// JavaScript enabled just above.
			mapView.addJavascriptInterface(new JavaScriptInterface(), "andromomap");

			mapView.setWebViewClient(new WebViewClient() {
	            @Override
	            public final void onPageStarted(WebView view, String url, Bitmap favicon) {
					pageLoading = true;
					refreshMenuItem();
	            }
	            
	            @Override
		        public final void onPageFinished(WebView view, String url) {
					// Every load, including a reload from the menu, restarts the location flow
					// with a coarse, silent first fix.
					firstLocationFix = true;
					pageLoading = false;
					checkLocationPermission();

					// refreshItem stays null until the options menu is created, so a load can
					// finish before there is an item to reset.
					if (refreshItem != null)
						refreshItem.setActionView(null);
	            }
	        });
			mapView.loadUrl("file:///android_asset/Map21513/map.html");
        }
		AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mapView != null) {
			runOnUiThread(new Runnable() {
				public void run() {
					// Closes the page's open info window after a handled configuration change;
					// this already runs on the UI thread, so runOnUiThread executes it at once.
					mapView.loadUrl("javascript:closeActiveInfoWindow()");
				}
			});
		}
	}

	protected final void refreshMenuItem() {
		if (refreshItem != null)
			refreshItem.setActionView(R.layout.refresh_progress);
	}

    /** Called when the activity is becoming visible to the user. */
    protected void onStart() {
        super.onStart();
    }

   protected void onStop() {
        super.onStop();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.map_options_menu, menu);

        refreshItem = menu.findItem(R.id.refresh);

        if (pageLoading)
        	refreshMenuItem();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.refresh) {
        	// Reloading fires onPageStarted and onPageFinished again, so the progress view shows
        	// and location permission is checked again.
        	mapView.reload();
        	return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /** Called when the activity is about to be paused (put into the background). */
    protected void onPause() {
        super.onPause();

        // WebView's own onPause is called by name through reflection, so if the method cannot be
        // found or called the step is skipped.
        invokeWebViewMethod("onPause");

        // onResume does not restart updates; only a page load or the page's refreshCurrentLocation
        // calls checkLocationPermission again.
        stopLocationUpdates();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /** Called when the activity will start interacting with the user. */
    protected void onResume() {
        super.onResume();

        invokeWebViewMethod("onResume");
    }

    /** Called when the user clicks the Back button. */
   public void onBackPressed() {
       super.onBackPressed();
   }

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
	}

	/** Calls the named no-argument WebView method via reflection, ignoring failures. */
	private void invokeWebViewMethod(String methodName) {
		if (mapView != null) {
			Method webViewMethod;
	        try {
	        	// getMethod finds only public methods with no parameters, and all three reflection
	        	// failures below are swallowed, so the call is best effort.
	        	webViewMethod = WebView.class.getMethod(methodName);
	        	if (webViewMethod != null) {
	                webViewMethod.invoke(mapView);
	            }
	        } catch (NoSuchMethodException nsme) {
	        } catch (IllegalAccessException iae) {
	        }
	        catch (InvocationTargetException ite) {
	        }
		}
	}

	private void stopLocationUpdates() {
		// Skipped when startLocationUpdates never obtained a LocationManager.
		if (locationEnabled && locationManager != null)
	        locationManager.removeUpdates(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Code 1 is the one both requestPermissions calls in checkLocationPermission use; other
		// codes go to the superclass.
		if (requestCode != 1) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}

		boolean isPermissionGranted = true;
		// Every result must be granted; an empty array, as delivered when the request is
		// interrupted, counts as denied.
		if (grantResults.length > 0) {
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					isPermissionGranted = false;
					break;
				}
			}
		}
		else
			isPermissionGranted = false;
		if (isPermissionGranted)
			startLocationUpdates();
		else {
			runOnUiThread(new Runnable() {
				public void run() {
					// On denial the page hides its location display instead.
					mapView.loadUrl("javascript:hideMyLocation()");
				}
			});
		}
	}

	final void startLocationUpdates() {
        if (locationEnabled) {
	        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
	        if (locationManager != null) {
		        Criteria criteria = new Criteria();
		        // Coarse for the silent first fix after a page load, fine once the page has asked
		        // for a refresh.
		        if (firstLocationFix)
		        	criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		        else
		        	criteria.setAccuracy(Criteria.ACCURACY_FINE);

		        // Only enabled providers are considered; with none enabled, bestProvider is null
		        // and nothing is requested.
		        String bestProvider = locationManager.getBestProvider(criteria, true);
		        if (bestProvider != null) {
		        	// Zero minimum time and distance ask for fixes as often as the provider gives
		        	// them; onLocationChanged stops updates after handling one.
		        	locationManager.requestLocationUpdates(bestProvider, 0, 0, this);
		        	
					// The provider's last known fix replaces currentLocation at once and is null
					// when the provider has none, so the page can read an older position until a
					// new fix arrives.
					currentLocation = locationManager.getLastKnownLocation(bestProvider);
		        }
	        }
        }
	}

	@Override
	public void onLocationChanged(Location location) {
	    if (locationEnabled) {
	        if (location == null)
	       		return;
	        // The first fix after a load is kept without telling the page; the page has to call
	        // refreshCurrentLocation to get another request.
	        if (firstLocationFix) {
	        	currentLocation = location;
	        	stopLocationUpdates();
	        	firstLocationFix = false;
	        	return;
	        }
	        if (mapView != null) {
		        if (currentLocation == null) {
		        	currentLocation = location;

		        	runOnUiThread(new Runnable() {
		        		public void run() {
		        			mapView.loadUrl("javascript:refreshCurrentLocationMarker(true)");
		        		}
		        	});
		        }
		        else {
		        	if (location.hasAccuracy() && currentLocation.hasAccuracy()) {
			        	// The cast truncates toward zero, so a fix counts as better only when it
			        	// is at least one metre more accurate: 10.0 against 25.0 gives -15 and
			        	// replaces, 12.5 against 13.2 gives 0 and keeps the old fix.
			        	boolean betterLocation = (int)(location.getAccuracy() - currentLocation.getAccuracy()) < 0;
			        	if (betterLocation) {
			        		currentLocation = location;
	
				        	runOnUiThread(new Runnable() {
				        		public void run() {
				        			mapView.loadUrl("javascript:refreshCurrentLocationMarker(true)");
				        		}
				        	});
			        	}
			        	else {
				        	runOnUiThread(new Runnable() {
				        		public void run() {
				        			mapView.loadUrl("javascript:refreshCurrentLocationMarker(false)");
				        		}
				        	});
			        	}
		        	}
		        	else {
		        		// Without accuracy on both fixes no comparison is possible, so the newest
		        		// fix is taken.
		        		currentLocation = location;
			        	runOnUiThread(new Runnable() {
			        		public void run() {
			        			mapView.loadUrl("javascript:refreshCurrentLocationMarker(true)");
			        		}
			        	});
		        	}
		        }
		        // Whichever branch ran, updates stop after this one reported fix.
		        stopLocationUpdates();
	        }
	    }
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

    private void checkLocationPermission() {
        if (locationEnabled) {
        	boolean done = false;
        	if ((android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
                	(android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
	            startLocationUpdates();
	            done = true;
        	}
        	else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) ||
        			ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
				String locationPermissionRequestText = getString(R.string.location_permission_request);
				DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                switch (which) {
	                        case DialogInterface.BUTTON_POSITIVE:
	                			ActivityCompat.requestPermissions(Map21513.this, LOCATION_PERMISSIONS, 1);
	                			break;
	
	            			case DialogInterface.BUTTON_NEGATIVE:
	        					runOnUiThread(new Runnable() {
	        						public void run() {
	                        			mapView.loadUrl("javascript:hideMyLocation()");
	        						}
	                			});
	        					break;
		                }
		            }
		        };
		        
		        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this)
		        	.setMessage(locationPermissionRequestText)
		        	.setPositiveButton(android.R.string.ok, onClickListener)
		        	.setNegativeButton(android.R.string.cancel, onClickListener);
		        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
    					runOnUiThread(new Runnable() {
    						public void run() {
                    			mapView.loadUrl("javascript:hideMyLocation()");
    						}
            			});
					}
                });
		        builder.create().show();

				done = true;
            }
        	// With permissions missing and no rationale wanted, as on a first request, the
        	// permissions are requested straight away.
        	if (!done) {
                ActivityCompat.requestPermissions(this, LOCATION_PERMISSIONS, 1);
        	}
        }
	}

	/**
	 * These methods are called from the page's JavaScript and do not run on the UI thread, so
	 * refreshCurrentLocation hands its work to the UI thread.
	 */
	public class JavaScriptInterface {
		/**
		 * Completed with latitude and longitude, so 48.85 and 2.35 give
		 * google.navigation:q=48.85,2.35.
		 */
		private final static String NAVIGATION_URL_PREFIX = "google.navigation:q=";

		@JavascriptInterface
		public double getLatitude() {
			// 0 is also a real latitude, so isLocationAvailable is how the page tells a missing
			// fix from a real one.
			double latitude = 0;
			if (locationEnabled) {
				// Read once into a local so a fix replaced between the null check and the read
				// cannot become null here.
				Location location = currentLocation;
				if (location != null)
					latitude = location.getLatitude();
			}
			return latitude;
		}
		
		@JavascriptInterface
		public double getLongitude() {
			double longitude = 0;
			if (locationEnabled) {
				Location location = currentLocation;
				if (location != null)
					longitude = location.getLongitude();
			}
			return longitude;
		}
		
		@JavascriptInterface
		public void refreshCurrentLocation() {
			if (locationEnabled) {
				// Clearing the flag makes the next request use fine accuracy and report its result
				// to the page.
				firstLocationFix = false;

				runOnUiThread(new Runnable() {
					public void run() {
						// checkLocationPermission may show a dialog or request permissions, which
						// need the activity's UI thread.
						checkLocationPermission();
					}
				});
			}
		}
		
		@JavascriptInterface
		public void stopLocationRequest() {
			if (locationEnabled)
				stopLocationUpdates();
		}
		
		@JavascriptInterface
		public boolean isLocationAvailable() {
			return locationEnabled && (currentLocation != null);
		}
		
		@JavascriptInterface
		public boolean isNavigationAppAvailable(double latitude, double longitude) {
			if (locationEnabled) {
		        final Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
	                    Uri.parse(NAVIGATION_URL_PREFIX + latitude + "," + longitude));
	            // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, the
	            // ones this implicit intent can start; any match gives true.
	            List<ResolveInfo> resolved = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
	            return resolved.size() > 0;
			}

			return false;
		}
		
		@JavascriptInterface
		public void navigateToLocation(double latitude, double longitude) {
			if (locationEnabled) {
		        final Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
	                    Uri.parse(NAVIGATION_URL_PREFIX + latitude + "," + longitude));
				// startActivity throws ActivityNotFoundException when no app handles the URI,
				// which isNavigationAppAvailable lets the page check beforehand.
				startActivity(intent);
			}
		}
	}
}
