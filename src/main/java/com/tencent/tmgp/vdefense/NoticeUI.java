/*
 * Shows a themed dialog with a title and a web page, shrinks it on small screens, and lets Unity
 * scripts open, hide, reshow or close it. One static instance in sDialog is reused. If one exists,
 * show() updates its title and URL and reloads it. Otherwise show() builds a new one whose dismiss
 * listener clears sDialog. onCreate inflates the layout, wires the views in initUI, then calls
 * update to push the stored title and URL into them, so setTitle and setUrl must run before the
 * first show for the first load to use them. Downloads from the page go to an external viewer, and
 * the close button dismisses the dialog and notifies Unity.
 */
package com.tencent.tmgp.vdefense;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

public class NoticeUI extends Dialog {

	/**
	 * Holds the one live notice dialog, or null. All static methods share it, and it is cleared on
	 * dismiss or close.
	 */
	public static Dialog sDialog = null;
	private Context mContext;
	private WebView mWebView;
	private ProgressBar mProgressbar;
	private TextView mTitleView;
	private String mTitle = "";
	private String mUrl ="";
	
	/**
	 * Unity script calls may arrive off the UI thread, so the work is posted to the current Unity
	 * activity's UI thread, where dialogs and WebViews must be touched.
	 */
	public static void unityShow(final String title, final String url){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				show(UnityPlayer.currentActivity,title,url);				
			}
		});
	}
	
	/**
	 * On reuse, update() loads the new URL at once because onCreate will not run again. On first
	 * use, onCreate does the load when show() creates the window.
	 */
	public static void show(Context context, String title, String url){
		if(sDialog !=null){
			NoticeUI noticeDlg = (NoticeUI)sDialog;
			noticeDlg.setTitle(title);
			noticeDlg.setUrl(url);
			noticeDlg.update();
			sDialog.show();			
		}else{
			NoticeUI noticeDlg = new NoticeUI(context, R.style.NoticeDialog);
			noticeDlg.setTitle(title);
			noticeDlg.setUrl(url);
			// Clearing the static reference on dismiss makes the next show() build a fresh dialog
			// instead of reusing a dismissed one.
			noticeDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {                                                                               
				@Override
				public void onDismiss(DialogInterface dialog) {
					sDialog = null;
				}
			});
			sDialog = noticeDlg;
			noticeDlg.show();
		}
	}
	
	public static void close(){
		if(sDialog != null){
			if(sDialog.isShowing()){
				sDialog.dismiss();
			}
			// Cleared here as well because, when the dialog is not showing, dismiss() is skipped
			// and the listener would never run.
			sDialog = null;
		}
	}
	
	/**
	 * Hides the window but keeps the instance and its loaded page, so reshow() can bring it back
	 * without reloading.
	 */
	public static void hiden(){
		if(sDialog != null){
			sDialog.hide();
		}
	}
	
	public static void reshow(){
		if(sDialog != null){
			sDialog.show();
		}
	}
	
    public NoticeUI(Context context) {
        super(context);
        mContext = context;
    }
    
    public NoticeUI(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }
    
    public void setTitle(String title)
    {
		mTitle = title;
	}
    
    public void setUrl(String url)
    {
		mUrl = url;
	}
       
    @Override
    protected void onCreate(Bundle savedInstanceState) {      
        super.onCreate(savedInstanceState);      
        setContentView(R.layout.layout_notice_dialog);

        initUI();      
        update();
    } 
    
    /**
     * Multiplies the view's layout width, height and margins by scale; for example, a width of 800
     * at scale 0.75 becomes 600. The view's params must be FrameLayout.LayoutParams or the cast
     * throws.
     */
    private static void SetViewScale(View view, float scale)
    {
        FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams)view.getLayoutParams();
        layout.width  = (int)(layout.width * scale);
        layout.height = (int)(layout.height * scale);
        layout.setMargins((int)(layout.leftMargin * scale), (int)(layout.topMargin * scale), (int)(layout.rightMargin * scale), (int)(layout.bottomMargin * scale));     
        view.setLayoutParams(layout);
    }
    
    private void initUI()
    {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        WindowManager windowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);         
        Display display = windowManager.getDefaultDisplay();        
        DisplayMetrics dm = new DisplayMetrics();        
        display.getMetrics(dm);
        // Measures the screen in density-independent units against a 960 by 640 design. Wide
        // screens (width at least 1.5 times height) compare height with 640, and others compare
        // width with 960. Example: 1920x1080 at density 3 is wide, so scale = 1080 / 3 / 640 =
        // 0.5625.
        float scaleFactor = 1.0f;
        if (dm.widthPixels >=1.5f * dm.heightPixels)
        {
            scaleFactor = dm.heightPixels / (dm.density)/640.0f;
        }
        else
        {
            scaleFactor = dm.widthPixels / (dm.density)/960.0f;            
        }

        View bodyView = findViewById(R.id.bound);
        View imageView = findViewById(R.id.Img);
        View closeView = findViewById(R.id.btn_close);
        mTitleView = this.findViewById(R.id.noticeTitle);
        mWebView = this.findViewById(R.id.webview);
        mProgressbar = this.findViewById(R.id.progressBar1);
        // Only shrinks; screens at or above the design size keep their layout sizes.
        if(scaleFactor < 1.0f)
        {
        	SetViewScale(bodyView, scaleFactor);
        	SetViewScale(imageView, scaleFactor);
        	SetViewScale(closeView, scaleFactor);
                    
            SetViewScale(mTitleView, scaleFactor);
            SetViewScale(mWebView, scaleFactor);
            SetViewScale(mProgressbar, scaleFactor);          
        }

        //-- 浏览器设置
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // Removes these named JavaScript interfaces, since scripts are enabled above.
        // removeJavascriptInterface exists only from API 11, hence the version check.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
        	mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        	mWebView.removeJavascriptInterface("accessibility");
        	mWebView.removeJavascriptInterface("accessibilityTraversal");
        }
        
        //-- 设置进度条
        mWebView.setWebChromeClient(new WebChromeClient() {
        	// Hides the bar once progress reaches 100, and shows it again with the current value
        	// when a later load reports less than 100.
        	public void onProgressChanged(WebView view, int newProgress) {
        		if(newProgress >= 100)
        		{
        			mProgressbar.setVisibility(View.GONE);
        		}
        		else
        		{
        			if(mProgressbar.getVisibility() == View.GONE)
            		  mProgressbar.setVisibility(View.VISIBLE);
        			
        			mProgressbar.setProgress(newProgress);
        		}
        		super.onProgressChanged(view, newProgress);
        	}
        });
        
        mWebView.setWebViewClient(new WebViewClient(){
        	         
        	 // Blocks network images while a page loads and unblocks them when it finishes, so
        	 // page text is not held up by image fetches.
        	 @Override                                                                                                     
        	 public void onPageStarted(WebView view, String url, Bitmap favicon) {                                                        
        	     view.getSettings().setBlockNetworkImage(true);     
            }                                                                                                             
        	         
        	 @Override                                                                                                     
        	 public void onPageFinished(WebView view, String url) {                                                        
        	     view.getSettings().setBlockNetworkImage(false);     
            }                                                                                                             
        });
        
     //-- 设置下载
        mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Hands the download URL to whichever app handles an ACTION_VIEW intent, started
				// from the Unity activity rather than the dialog context.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                UnityPlayer.currentActivity.startActivity(intent); 
			}
		 });
        
        closeView.setOnClickListener(mClickListener);
    }
    
    /**
     * Called by onCreate and by show() on reuse. Before onCreate the view fields are null, so the
     * checks make it do nothing then. A null or empty URL leaves the current page in place.
     */
    public void update()
    {
    	if(mTitle != null &&  mTitleView!=null)
    		mTitleView.setText(mTitle);

		if (mUrl != null && mUrl.length() != 0) {
			if (mWebView!=null) {
				mWebView.loadUrl(mUrl);
				mWebView.reload();
			}
		}
    }
    
    /**
     * Only the close button is registered. Dismissing first lets the dismiss listener clear
     * sDialog, then the Unity object is told the notice closed.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view) {
            int id = view.getId();   
            
            switch (id){
                case R.id.btn_close:
                	dismiss();
                	UnityPlayer.UnitySendMessage("WgPlatform", "OnCloseWebNotice", "");
                	break;        
            }
        }     
    };
    
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override  
        public void onPageFinished(WebView view, String url) {
		}
    };
}
