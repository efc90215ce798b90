package com.evlano.crmmobile.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evlano.crmmobile.R;
import com.evlano.crmmobile.utils.ConstUtils;
import com.evlano.crmmobile.volley.VolleyJsonObjectRequest;
import com.evlano.crmmobile.volley.VolleySingleton;

import org.json.JSONObject;

/**
 * Abstract base for screens that load one new item from the server into a list. Subclasses must
 * set getNewItemUrl, insertUrl and module before calling super.onCreate, because onCreate starts
 * the load at once. className comes from the runtime class, so a subclass logs as, for example,
 * "NewTimeReportActivity".
 */
public abstract class NewActivity extends BaseActivity {
	/** The class name for logging */
	private String className = this.getClass().getSimpleName();
	/** Allow task to be cancelled when the activity is destroyed */
	protected GetNewItemTask getNewItemTask = null;
	/** The Url for GetNewItem() WebService method */
	protected String getNewItemUrl = null;
	/** Allow task to be cancelled when the activity is destroyed */
	protected InsertTask insertTask = null;
	/** The Url for Insert() WebService method */
	protected String insertUrl = null;
	/** The module view (ex. KPRO01) */
	protected String module = null;

	/** Used to define the current activity layout */
	@Override
	protected int getContentView() {
		return R.layout.activity_base;
	}

	/** Used to define the current activity NavigationView */
	@Override
	protected int getNavigationView() {
		return R.id.base_navigation_view;
	}

	/** Used to define the current activity DrawerLayout */
	@Override
	protected int getDrawerView() {
		return R.id.base_drawer;
	}

	/** Used to add / download new item */
	protected abstract void setNew(JSONObject result);

	/** Used to start the activity ListAdapter */
	protected abstract void startAdapter();

	/** Used to add specific new views options menu */
	protected abstract View setLists(int position);

	/** Used to begin setNew */
	protected void beginNew() {
		// The order matters. The adapter must exist before any response can reach setNew. Earlier
		// tasks are dropped before a new one starts, so only one GetNewItemTask stays referenced.
		try {
			CRMMobile.logUtils.logStart(this.className, "void.beginNew");
			/** Start the ListAdapter */
			startAdapter();
			/** Stops all the active tasks */
			stopTask();
			/** Load data from the server */
			startTask();
		} catch (Exception e) {
			CRMMobile.logUtils.logError(this.className, "void.beginNew", e);
		} finally {
			CRMMobile.logUtils.logEnd(this.className, "void.beginNew");
		}
	}

	/** Initializes the list view and begins loading the new item */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			CRMMobile.logUtils.logStart(this.className, "void.onCreate");
			// listView is looked up before beginNew because subclasses attach their adapter to it
			// in startAdapter.
			super.onCreate(savedInstanceState);
			/** The activity ListView */
			listView = findViewById(R.id.base_listView);
			/** Used to init the activity layout and data */
			beginNew();
		} catch (Exception e) {
			CRMMobile.logUtils.logError(this.className, "void.onCreate", e);
		} finally {
			CRMMobile.logUtils.logEnd(this.className, "void.onCreate");
		}
	}

	/** Used to stop the active tasks when the activity is destroyed */
	@Override
	protected void onDestroy() {
		try {
			CRMMobile.logUtils.logStart(this.className, "void.onDestroy");
			// Tasks are cancelled before the base teardown, with the request already added to
			// the Volley queue.
			this.stopTask();
			super.onDestroy();
		} catch (Exception e) {
			CRMMobile.logUtils.logError(this.className, "void.onDestroy", e);
		} finally {
			CRMMobile.logUtils.logEnd(this.className, "void.onDestroy");
		}
	}

	/**
	 * Hides the menu items not used by this activity and sets the logout
	 * action.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Defaults to true so the menu is still shown if an exception is thrown before the super
		// call.
		boolean result = true;
		try {
			CRMMobile.logUtils.logStart(this.className,
					"boolean.onCreateOptionsMenu");
			/** Inflate the base menu */
			getMenuInflater().inflate(R.menu.menu_base, menu);

			/** Grab references to the menu items and hide them */
			this.mMenuSetFavorite = menu
					.findItem(R.id.menu_main_action_setfavorite);
			// Each item is null-checked so that an id missing from the menu resource does not
			// throw and leave the remaining items visible.
			if (this.mMenuSetFavorite != null)
				this.mMenuSetFavorite.setVisible(false);
			this.mMenuRemoveFavorite = menu
					.findItem(R.id.menu_main_action_removefavorite);
			if (this.mMenuRemoveFavorite != null)
				this.mMenuRemoveFavorite.setVisible(false);
			this.mMenuAdd = menu.findItem(R.id.menu_main_action_add);
			if (this.mMenuAdd != null)
				this.mMenuAdd.setVisible(false);
			this.mMenuSave = menu.findItem(R.id.menu_main_action_save);
			if (this.mMenuSave != null)
				this.mMenuSave.setVisible(false);
			this.mMenuCancel = menu.findItem(R.id.menu_main_action_cancel);
			if (this.mMenuCancel != null)
				this.mMenuCancel.setVisible(false);
			this.mMenuLists = menu.findItem(R.id.menu_main_action_lists);
			if (this.mMenuLists != null)
				this.mMenuLists.setVisible(false);
			this.mMenuFilters = menu.findItem(R.id.menu_main_action_filters);
			if (this.mMenuFilters != null)
				this.mMenuFilters.setVisible(false);
			this.mMenuSearch = menu.findItem(R.id.menu_main_action_search);
			if (this.mMenuSearch != null)
				this.mMenuSearch.setVisible(false);
			this.mMenuClearFilters = menu
					.findItem(R.id.menu_main_action_clearfilters);
			if (this.mMenuClearFilters != null)
				this.mMenuClearFilters.setVisible(false);
			this.mMenuRefresh = menu.findItem(R.id.menu_main_action_refresh);
			if (this.mMenuRefresh != null)
				this.mMenuRefresh.setVisible(false);
			/** Menu Click option Logout with Internal class call */
			this.mMenuLogout = menu.findItem(R.id.menu_main_action_logout);
			if (this.mMenuLogout != null) {
				// Logout is the only item given a click action here. Returning true marks the
				// click as handled.
				this.mMenuLogout
						.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
							/** Call to internal class */
							@Override
							public boolean onMenuItemClick(final MenuItem item) {
								try {
									CRMMobile.logUtils
											.logStart(
													NewActivity.this.className,
													"mMenuHelp.onMenuItemClick");
									/**
									 * Call to asynchronously Logout
									 * description
									 */
									new LogoutAsync()
											.execute();
								} catch (Exception e) {
									CRMMobile.logUtils.logError(
											NewActivity.this.className,
											"mMenuHelp.onMenuItemClick", e);
								} finally {
									CRMMobile.logUtils
											.logEnd(NewActivity.this.className,
													"mMenuHelp.onMenuItemClick");
								}
								return true;
							}
						});
			}
			result = super.onCreateOptionsMenu(menu);
		} catch (Exception e) {
			CRMMobile.logUtils.logError(this.className,
					"boolean.onCreateOptionsMenu", e);
		} finally {
			CRMMobile.logUtils.logEnd(this.className,
					"boolean.onCreateOptionsMenu", result);
		}
		return result;
	}

	/** Used to start task and retrive data from server */
	private void startTask() {
		try {
			CRMMobile.logUtils.logStart(this.className, "void.startTask");
			/** Check connectivity before start task */
			if (CRMMobile.networkUtils
					.isNetworkAvailable(NewActivity.this.context)) {
				/** Check if url is valid */
				if (this.getNewItemUrl != null) {
					/** Call AsyncTask GetNewItemTask */
					this.getNewItemTask = new GetNewItemTask();
					/** Start task without parameters */
					this.getNewItemTask.execute();
				} else {
					CRMMobile.androidUtils.toastShort(
							NewActivity.this.context,
							getString(R.string.error_url));
				}
			} else {
				CRMMobile.androidUtils.toastShort(NewActivity.this.context,
						getString(R.string.error_network_missing));
			}
		} catch (Exception e) {
			CRMMobile.logUtils.logError(this.className, "void.startTask", e);
		} finally {
			CRMMobile.logUtils.logEnd(this.className, "void.startTask");
		}
	}

	/** Used to stop all active task on activity stop or destroy */
	private void stopTask() {
		try {
			CRMMobile.logUtils.logStart(this.className, "void.stopTask");
			/** Stop AsyncTask GetNewItemTask if is not null */
			if (this.getNewItemTask != null) {
				// The field is cleared after cancelling, so a second stopTask call does nothing.
				this.getNewItemTask.cancel(true);
				// A request it already queued is cancelled too, so its listeners are not called.
				if (this.getNewItemTask.volleyJsonObjectRequest != null) this.getNewItemTask.volleyJsonObjectRequest.cancel();
				this.getNewItemTask = null;
			}
			/** Stop AsyncTask InsertTask if is not null */
			if (this.insertTask != null) {
				this.insertTask.cancel(true);
				this.insertTask = null;
			}
		} catch (Exception e) {
			CRMMobile.logUtils.logError(this.className, "void.stopTask", e);
		} finally {
			CRMMobile.logUtils.logEnd(this.className, "void.stopTask");
		}
	}

	/** Used to connect to service and retrive new items details */
	private class GetNewItemTask extends AsyncTask<Void, Void, Void> {
		/** The class name for logging */
		private String classNameInner = this.getClass().getSimpleName();
		/** The request it queued, cancelled by stopTask */
		private volatile VolleyJsonObjectRequest volleyJsonObjectRequest;

		/** Used to start task and begin progress bar */
		GetNewItemTask() {
			/** Activate the loading bar */
			NewActivity.this.progressBar.setVisibility(View.VISIBLE);
		}

		/** Asynchronously retrive details from server */
		@SuppressWarnings("unchecked")
		@Override
		protected Void doInBackground(final Void... params) {
			// The background thread only enqueues the request and returns at once. Volley performs
			// the call and delivers the listeners on the main thread, which is why they can update
			// views.
			try {
				// With a 3000 ms initial timeout and a 2.0 multiplier, the retry waits 3000 + 3000
				// * 2 = 9000 ms, so a failure can take about 12 seconds in total.
				CRMMobile.logUtils.logStart(this.classNameInner,
						"Void.doInBackground");
				/** Call asynchronous service */
				this.volleyJsonObjectRequest = new VolleyJsonObjectRequest(
						Method.GET, NewActivity.this.getNewItemUrl,
						null, success(), error());
				/** 3 second timeout, one retry, doubled backoff */
				volleyJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
						ConstUtils.KbsTimeoutDetail, ConstUtils.KbsTimeoutMaxRetries, ConstUtils.KbsTimeoutBackOffMult));
				/** Add request to Volley requestqueue */
				VolleySingleton.getInstance(NewActivity.this.context)
						.addToRequestQueue(volleyJsonObjectRequest);
			} catch (Exception e) {
				CRMMobile.logUtils.logError(this.classNameInner,
						"Void.doInBackground", e);
			} finally {
				CRMMobile.logUtils.logEnd(this.classNameInner,
						"Void.doInBackground");
			}
			// No onPostExecute is defined; results arrive only through the listeners.
			return null;
		}

		/** Used to manage asynchronously success response from server */
		private Response.Listener<JSONObject> success() {
			return new Response.Listener<JSONObject>() {
				/** If response successful logged */
				@Override
				public void onResponse(final JSONObject response) {
					try {
						CRMMobile.logUtils
								.logEnd(GetNewItemTask.this.classNameInner,
										"Response.Listener<JSONObject>.onResponse",
										response);
						// Hidden before the branch so the bar goes away on both the empty and
						// non-empty paths.
						NewActivity.this.progressBar.setVisibility(View.GONE);
						// An empty JSON object ({}) counts as a failure and gets the generic
						// network message, so setNew only ever receives a non-empty object.
						if (response.length() > 0) {
							/** If response is successful call to setNew() */
							NewActivity.this.setNew(response);
						} else {
							/** If response is successful but is empty show info */
							CRMMobile.androidUtils
									.toastShort(
											NewActivity.this.context,
											NewActivity.this.context
													.getString(R.string.error_network_generic));
						}
					} catch (Exception e) {
						CRMMobile.logUtils.logError(
								GetNewItemTask.this.classNameInner,
								"Response.Listener<JSONObject>.onResponse", e);
					} finally {
						CRMMobile.logUtils.logEnd(
								GetNewItemTask.this.classNameInner,
								"Response.Listener<JSONObject>.onResponse");
					}
				}
			};
		}

		/** Used to manage error on asynchronously retriving details from server */
		private Response.ErrorListener error() {
			return new Response.ErrorListener() {
				/** If response error logged */
				@Override
				public void onErrorResponse(final VolleyError error) {
					try {
						CRMMobile.logUtils
								.logEnd(GetNewItemTask.this.classNameInner,
										"Response.ErrorListener.onErrorResponse",
										error);
						// Hidden first so the bar goes away even if building the message throws.
						NewActivity.this.progressBar.setVisibility(View.GONE);
						/** Used to manage error Volley timeout and response */
						String message = CRMMobile.volleyUtils
								.getResponseError(error,
										NewActivity.this.context);
						CRMMobile.logUtils.logVerbose(
								GetNewItemTask.this.classNameInner,
								"Response.ErrorListener.onErrorResponse",
								"Response", message);
						/** Show error response */
						CRMMobile.androidUtils.toastShort(
								NewActivity.this.context, "Error: " + message);
					} catch (Exception e) {
						CRMMobile.logUtils.logError(
								GetNewItemTask.this.classNameInner,
								"Response.ErrorListener.onErrorResponse", e);
					} finally {
						CRMMobile.logUtils.logEnd(
								GetNewItemTask.this.classNameInner,
								"Response.ErrorListener.onErrorResponse");
					}
				}
			};
		}
	}

	/** Used to connect to the Insert service */
	private class InsertTask extends AsyncTask<Void, Void, Void> {
		/** The class name for logging */
		private String classNameInner = this.getClass().getSimpleName();

		/**
		 * Unlike GetNewItemTask, this constructor does not show the progress bar.
		 */
		InsertTask() {
		}

		/** Asynchronously calls the Insert service */
		@SuppressWarnings("unchecked")
		@Override
		protected Void doInBackground(final Void... params) {
			try {
				CRMMobile.logUtils.logStart(this.classNameInner,
						"Void.doInBackground");
				// The insert request is a GET with no body and uses Volley's default retry policy
				// rather than the 3 second policy above.
				CRMMobile.logUtils
						.logVerbose(this.classNameInner,
								"Void.doInBackground", "Insert Url",
								NewActivity.this.insertUrl);
				/** Call asynchronous service */
				VolleyJsonObjectRequest volleyJsonObjectRequest = new VolleyJsonObjectRequest(
						Method.GET, NewActivity.this.insertUrl,
						null, success(), error());
				/** Add request to Volley requestqueue */
				VolleySingleton.getInstance(NewActivity.this.context)
						.addToRequestQueue(volleyJsonObjectRequest);
			} catch (Exception e) {
				CRMMobile.logUtils.logError(this.classNameInner,
						"Void.doInBackground", e);
			} finally {
				CRMMobile.logUtils.logEnd(this.classNameInner,
						"Void.doInBackground");
			}
			return null;
		}

		/** Used to manage asynchronously success response from server */
		private Response.Listener<JSONObject> success() {
			return new Response.Listener<JSONObject>() {
				/** If response successful logged */
				@Override
				public void onResponse(final JSONObject response) {
					try {
						CRMMobile.logUtils.logEnd(InsertTask.this.classNameInner,
								"Response.Listener<JSONObject>.onResponse",
								response);
						/**
						 * If response is successful used to check response
						 * length
						 */
						response.length();
					} catch (Exception e) {
						CRMMobile.logUtils.logError(
								InsertTask.this.classNameInner,
								"Response.Listener<JSONObject>.onResponse", e);
					} finally {
						CRMMobile.logUtils.logEnd(
								InsertTask.this.classNameInner,
								"Response.Listener<JSONObject>.onResponse");
					}
				}
			};
		}

		/** Used to manage error on asynchronously calling the server */
		private Response.ErrorListener error() {
			return new Response.ErrorListener() {
				/** If response error logged */
				@Override
				public void onErrorResponse(final VolleyError error) {
					try {
						// Failures are only logged; no toast is shown to the user.
						CRMMobile.logUtils.logEnd(InsertTask.this.classNameInner,
								"Response.Listener.onErrorResponse", error);
						/** Used to manage error Volley timeout and response */
						String message = CRMMobile.volleyUtils
								.getResponseError(error,
										NewActivity.this.context);
						CRMMobile.logUtils.logError(
								InsertTask.this.classNameInner,
								"Response.Listener.onErrorResponse",
								new Exception(message));
					} catch (Exception e) {
						CRMMobile.logUtils.logError(
								InsertTask.this.classNameInner,
								"Response.Listener.onErrorResponse", e);
					} finally {
						CRMMobile.logUtils.logEnd(
								InsertTask.this.classNameInner,
								"Response.Listener.onErrorResponse");
					}
				}
			};
		}
	}
}
