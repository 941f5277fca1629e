/*
 * Runs a live image stream in msView with overlay views (canvas, grid, cross) on top and lets the
 * user freeze a frame, mark it up in one of several measuring modes, and save the composite as a
 * JPEG under the external storage album folder. Button clicks are routed through onClick to tool
 * objects built at the end of onCreate, while the measuring flow is driven by the start*Mode
 * methods, changeMeasureMode and the next-operation dialog callback onButtonClicked. The frozen
 * frame lives in capturedImage and the continued flag decides whether the next measuring step
 * grabs a fresh frame or keeps the old one. onCreate also starts FTPServerService and registers a
 * receiver whose broadcasts trigger a snap. The shutter SoundPool is built in onResume and
 * released in onPause, so it exists only between those two calls.
 */
package jp.co.solvirix.u3ranyty7.app;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.daltara.acquisitonstream.FTPServerService;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import jp.co.solvirix.u3ranyty7.ColorFontFragment;
import jp.co.solvirix.u3ranyty7.CrossView;
import jp.co.solvirix.u3ranyty7.DrawTextFragment;
import jp.co.solvirix.u3ranyty7.GridView;
import jp.co.solvirix.u3ranyty7.MStreamView3R;
import jp.co.solvirix.u3ranyty7.NextOperationFragment;
import jp.co.solvirix.u3ranyty7.R;
import jp.co.solvirix.u3ranyty7.app.tool.CalibrationTool;
import jp.co.solvirix.u3ranyty7.app.tool.ComparingTool;
import jp.co.solvirix.u3ranyty7.app.tool.MeasuringTool;
import jp.co.solvirix.u3ranyty7.app.tool.PhotoManager;
import jp.co.solvirix.u3ranyty7.app.tool.ResolutionTool;

/**
 * Besides handling clicks, the activity is the callback target for the next-operation, draw-text
 * and color-font dialog fragments; each show*Dialog method registers this instance on the fragment
 * before showing it.
 */
public class MainActivity extends AppCompatActivity implements
        View.OnClickListener,
        NextOperationFragment.NextOperationCallbackListener,
        DrawTextFragment.DrawTextCallbackListener,
        ColorFontFragment.ColorFontCallbackListener
{

    /**
     * Log tag used by the progress task's log lines and handed out through getTAG.
     */
    final String TAG="MyApp";

    // FTP Receiver
    private Intent myService;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives broadcasts while
     * the activity exists.
     */
    MyReceiver receiver;

    /**
     * Set to this in onCreate so other classes can reach the running activity through getInstance.
     */
    public static MainActivity instance;

    /** 一時ファイル用・アルバム用ディレクトリ名 */
    final String TEMP_FILE_DIR_PATH = "temp_3r";
    final String ALBUM_DIR_PATH =  "3R";
    /**
     * Chooses which stream view onRestart restarts and which image view receives a picked photo in
     * onActivityResult; changed from outside through setDouble.
     */
    private Boolean isDouble;
    /**
     * Set true by openSlideView and false by closeSlideView, whichever panel was animated, so it
     * records the last slide action rather than the state of a particular panel.
     */
    private boolean isOpenMeasureModeView = false;
    public int resolution = 3;

    public LinearLayout backLinearLayout;
    public ScrollView measureModeView;
    public ScrollView menuModeView;
    public FrameLayout centerFrameLayout;
    public CrossView crossView;
    public GridView gridView;
    public FrameLayout doubleScreenFrameLayout;

    // view of button
    public ImageView photoView;
    /**
     * The four arrow buttons are always enabled, disabled and dimmed together through
     * setEnabledArrowBtns.
     */
    public ImageButton
            angleModeBtn,
            lineModeBtn,
            gridToggleBtn,
            crossToggleBtn,
            calibrationToggleButton,
            leftBtn,
            rightBtn,
            upBtn,
            downBtn;

    public ImageButton
            circleModeBtn,
            textModeBtn,
            doubleCircleDistanceBtn,
            colorFontBtn;

    public ImageButton cameraRollToggleButton,menuToggleButton,doubleScreenToggleButton,measureToggleButton;  // 要検討
    public ImageButton shutterButton,size1Button,size2Button,size3Button;  // 要検討
    /**
     * Overlay on which measuring marks are drawn; the start*Mode methods set its measuringType
     * before it is made visible.
     */
    public CanvasView canvasView;
    public FrameLayout stopModeFrame;
    public FrameLayout playModeFrame;

    // doubleBlindView ( you get can get double screen in this view )
    private MStreamView3R msView;
    private MStreamView3R msDoubleView;
    private ImageView doublePhotoView;
    /**
     * Handle of the shutter sound loaded into soundPool in onResume; it belongs to that pool and
     * must be reloaded whenever the pool is rebuilt.
     */
    private int soundID;

    /** シャッター音の再生用 */
    private SoundPool soundPool;

    /** 撮影時のdp */
    public Point captureSize;

    /** 結果のintentが無い場合に使う画像のuri */
    private Uri m_uri;


    /**
     * Returns the activity stored by onCreate; the new-instance branch runs only when no activity
     * has been created yet.
     */
    public static MainActivity getInstance(){
        if(instance == null){
            instance = new MainActivity();
        }
        return instance;
    }


    /** カメラ */
    public static Boolean cameraPushFlag = false;
    /**
     * Request code used for the gallery chooser; onActivityResult matches on this same value.
     */
    public static int getRequestChooser(){return REQUEST_CHOOSER;}
    /**
     * Shares the value 1000 with REQUEST_CODE_EXTERNAL_STORAGE, which does not clash because one
     * comes back through onActivityResult and the other through onRequestPermissionsResult.
     */
    private static final int REQUEST_CHOOSER = 1000;

    /** コンパレーティングの再開発 */
    private Boolean galleryMode;
    /**
     * Becomes true when the user chooses "next" in the operation dialog; while true,
     * updateCapturedImage skips grabbing a new frame so the next measuring mode works on the same
     * still. measureModeAllClear resets it to false.
     */
    private Boolean continued;

    /** Background処理の状態と更新処理のロック用 */
    protected Object objLock = new Object();
    /**
     * Created lazily by getUseThisProgressDialog; objLock makes the task bodies run one at a time
     * if two overlap.
     */
    protected UseThisProgressDialog useThisProgressDialog;

    /** ExternalStorageのアクセス権限チェック状態値 */
    private static final int REQUEST_CODE_EXTERNAL_STORAGE = 1000;
    /** ExternalStorageのアクセス権限許可を受けているか */
    private boolean allowed_write_external_storage = false;
    /**
     * Reflects the last result of checkPermission or onRequestPermissionsResult; it stays false
     * while a permission request is still pending.
     */
    public boolean isAllowed_write_external_storage(){return allowed_write_external_storage;}

    /** Captured Image */
    private Bitmap capturedImage = null;

    /** 有効/無効に応じたアルファ値 */
    public float getAlphaFromBool (boolean bool){
        // Returns 1 for an enabled control and 0.5 for a disabled one; every enable/disable helper
        // below uses it so dimming stays consistent.
        float alfa = 0.5f;
        if(!bool){
            alfa = 0.5f;
        }else{
            alfa = 1f;
        }
        return alfa;
    }

    /**
     * Views are looked up first, then listeners are wired, the FTP service and receiver are
     * started, and the tools are built last so they are constructed only after every view field
     * here has been bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);

        /** 各要素の変数割り当てSTART*/
        measureModeView = (ScrollView) findViewById(R.id.measureScrollView);
        menuModeView = (ScrollView) findViewById(R.id.menuScrollView);
        centerFrameLayout = (FrameLayout) findViewById(R.id.centerFrameLayout);
        backLinearLayout = (LinearLayout) findViewById(R.id.backLinearLayout);
        msView = (MStreamView3R)findViewById(R.id.MSView);
        canvasView = (CanvasView)findViewById(R.id.canvasView);
        photoView = (ImageView)findViewById(R.id.photoView);
        crossView = (CrossView)findViewById(R.id.crossView);
        gridView = (GridView)findViewById(R.id.gridView);
        doubleScreenFrameLayout = (FrameLayout)findViewById(R.id.doubleScreenFrameLayout);
        msDoubleView = (MStreamView3R)findViewById(R.id.MSDoubleView);
        doublePhotoView =(ImageView)findViewById(R.id.doublePhotoView);

        /** 各要素の変数割り当てEND*/

        // Blind View
        doubleScreenFrameLayout.setVisibility(View.INVISIBLE);
        ((ImageButton) findViewById(R.id.overDoubleScreenToggleButton)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.overCameraRollToggleButton)).setOnClickListener(this);

        // コンパレーティング機能 ( GalleryMode or CameraMode 再開発 )
        isDouble = false;
        galleryMode = false;

        // モード判定初期は、フィードバックなし
        continued = false;

        // Overlays stay hidden until a measuring mode, grid toggle or cross toggle shows them.
        canvasView.setVisibility(View.INVISIBLE);
        photoView.setVisibility(View.INVISIBLE);
        crossView.setVisibility(View.INVISIBLE);
        gridView.setVisibility(View.INVISIBLE);

        // menu mode
        size1Button = (ImageButton)findViewById(R.id.size1Button);
        size1Button.setOnClickListener(this);
        size2Button = (ImageButton)findViewById(R.id.size2Button);
        size2Button.setOnClickListener(this);
        // Marks the medium size button as the initially selected resolution.
        size2Button.setActivated(true);

        size3Button = (ImageButton)findViewById(R.id.size3Button);
        size3Button.setOnClickListener(this);
        doubleScreenToggleButton = (ImageButton)findViewById(R.id.doubleScreenToggleButton);
        doubleScreenToggleButton.setOnClickListener(this);

        // main mode
        menuToggleButton = (ImageButton)findViewById(R.id.menuToggleButton);
        menuToggleButton.setOnClickListener(this);
        measureToggleButton = (ImageButton)findViewById(R.id.measureToggleButton);
        measureToggleButton.setOnClickListener(this);
        shutterButton = (ImageButton)findViewById(R.id.shutterButton);
        shutterButton.setOnClickListener(this);
        calibrationToggleButton = (ImageButton)findViewById(R.id.calibrationToggleButton);
        calibrationToggleButton.setOnClickListener(this);
        cameraRollToggleButton = (ImageButton)findViewById(R.id.cameraRollToggleButton);
        cameraRollToggleButton.setOnClickListener(this);

        // measure mode
        textModeBtn = (ImageButton)findViewById(R.id.textModeButton);
        circleModeBtn = (ImageButton)findViewById(R.id.circleModeButton);
        angleModeBtn = (ImageButton)findViewById(R.id.angleModeButton);
        lineModeBtn = (ImageButton)findViewById(R.id.lineModeButton);
        gridToggleBtn = (ImageButton)findViewById(R.id.gridToggleButton);
        crossToggleBtn = (ImageButton)findViewById(R.id.crossToggleButton);
        doubleCircleDistanceBtn = (ImageButton)findViewById(R.id.doubleCircleDistanceModeButton);

        // sub mode
        upBtn = (ImageButton)findViewById(R.id.upButton);
        leftBtn = (ImageButton)findViewById(R.id.leftButton);
        rightBtn = (ImageButton)findViewById(R.id.rightButton);
        downBtn = (ImageButton)findViewById(R.id.downButton);

        // play and stop mode
        colorFontBtn = (ImageButton)findViewById(R.id.colorFontButton);
        ((ImageButton)findViewById(R.id.useThisButton)).setOnClickListener(this);

        stopModeFrame = (FrameLayout)findViewById(R.id.stopFrame);
        playModeFrame = (FrameLayout)findViewById(R.id.playFrame);

        Log.w("displaySize", "" + getDisplaySize(this));

        // FTP start
        myService = new Intent(this, FTPServerService.class);
        // Paired with stopService in onDestroy.
        startService(myService);

        // FTP Receiver
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        // Any broadcast carrying this action reaches MyReceiver and causes a photo to be taken.
        filter.addAction("android.intent.action.MAIN");
        registerReceiver(receiver,filter);

        // 画面の初期化(TODO: セカンドカメラ用にactvationを作成)
        msView.startAcquisitionStream();   // main
        canvasView.setVisibility(View.INVISIBLE);
        photoView.setVisibility(View.INVISIBLE);
        stopModeFrame.setVisibility(View.INVISIBLE);

        // set button alpha to disable
        setEnabledArrowBtns(false);
        setEnableColorFont(false);

        // ExternalStorageのアクセス権限要求の状態チェック
        checkPermission();

        // 各ツールの生成
        comparingTool = new ComparingTool(this);
        resolutionTool = new ResolutionTool(this);
        photoManager = new PhotoManager(this);
        calibrationTool = new CalibrationTool(this);
        measuringTool = new MeasuringTool(this);
    }

    public void setDouble (Boolean bool){
        isDouble = bool;
    }

    /** MSView の ゲッター */
    public MStreamView3R getMsView(){
        return msView;
    }
    public MStreamView3R getMsDoubleView(){return msDoubleView;}

    /** Use This 処理のプログレス */
    public UseThisProgressDialog getUseThisProgressDialog(){
        // An AsyncTask can execute only once, so a finished task is replaced with a fresh one; a
        // pending or running task is returned as is.
        if(useThisProgressDialog == null || useThisProgressDialog.getStatus() == AsyncTask.Status.FINISHED){
            useThisProgressDialog = new UseThisProgressDialog(this);
        }
        return useThisProgressDialog;
    }

    public SoundPool getSoundPool(){
        return soundPool;
    }

    public int getSoundID(){
        return soundID;
    }

    public Boolean getContinued(){
        return continued;
    }

    /**
     * Shows a modal spinner while it posts a fixed sequence of stream calls to msView's UI thread,
     * with timed waits between them.
     */
    public class UseThisProgressDialog extends AsyncTask<Void, Void, Boolean>{
        private Activity m_Activity;
        public ProgressDialog m_ProgressDialog;

        public UseThisProgressDialog(Activity activity){
            m_Activity = activity;
        }

        @Override protected void onPreExecute(){
            //ProgressDialog定義
            m_ProgressDialog = new ProgressDialog(m_Activity);
            m_ProgressDialog.setMessage("Use This...");
            m_ProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Non-cancelable so the user cannot dismiss the spinner in the middle of the sequence;
            // it is closed only by onPostExecute or onCancelled.
            m_ProgressDialog.setCancelable(false);
            m_ProgressDialog.show();
        }

        @Override protected Boolean doInBackground(Void... params){
            // Logs the name of the current method by asking an anonymous class for its enclosing
            // method.
            Log.d(TAG, new Object(){}.getClass().getEnclosingMethod().getName());
            try{
                synchronized(objLock){
                    Log.d(TAG, "#1");
                    // doInBackground runs off the main thread, so every msView call is posted to
                    // the view's thread instead of being called directly.
                    msView.post(new Runnable() {
                        @Override public void run() {
                            msView.useThis();
                        }
                    });
                    // Waits about 1 second (20 × 50 ms) and checks for cancellation after each 50
                    // ms, so a cancel from onPause is noticed within one tick.
                    for(int ii=0; ii < 20; ii++){
                        Thread.sleep(50);
                        if(isCancelled()){
                            Log.d(TAG, "cancel task");
                            return false;
                        }
                    }
                    Log.d(TAG, "#2");
                    msView.post(new Runnable() {
                        @Override public void run() {
                            msView.setSnapshot();
                        }
                    });
                    // A single cancellation check here, without a wait, before the stream is
                    // paused.
                    if(isCancelled()){
                        Log.d(TAG, "cancel task");
                        return false;
                    }

                    Log.d(TAG, "#3");
                    msView.post(new Runnable() {
                        @Override public void run() {
                            msView.pauseAcquisitionStream();
                        }
                    });

                    // Keeps the stream paused for about 3 seconds (60 × 50 ms), again checking for
                    // cancellation after each tick.
                    for(int ii=0; ii < 60; ii++){
                        Thread.sleep(50);
                        if(isCancelled()){
                            Log.d(TAG, "cancel task");
                            return false;
                        }
                    }

                    Log.d(TAG, "#4");
                    // Restarts the stream only when all waits finished without cancellation; a
                    // cancelled run returns false earlier and leaves the stream paused.
                    msView.post(new Runnable() {
                        @Override public void run() {
                            msView.startAcquisitionStream();
                        }
                    });

                }
            }catch(InterruptedException e){
                e.printStackTrace();
            }
            return true;
        }

        @Override protected void onPostExecute(Boolean isSuccess){
            Log.d(TAG, new Object(){}.getClass().getEnclosingMethod().getName());
            // Dismisses only if the dialog was created and is still on screen.
            if (m_ProgressDialog != null && m_ProgressDialog.isShowing()) {
                m_ProgressDialog.dismiss();
            }
        }

        /**
         * Runs instead of onPostExecute after cancel(), so the dialog has to be dismissed here as
         * well.
         */
        @Override protected void onCancelled(){
            super.onCancelled();
            Log.d(TAG, new Object(){}.getClass().getEnclosingMethod().getName());
            if(m_ProgressDialog != null && m_ProgressDialog.isShowing()){
                m_ProgressDialog.dismiss();
                Log.d(TAG, "closed dialog");
            }
        }
    } // useThisButton用のprogressDialog


    /**
     * Restarts whichever stream isDouble selects, then re-enables the six main buttons.
     */
    @Override
    protected void onRestart(){
        super.onRestart();
        Log.i("onRestart", "run");
        if(isDouble){
            msDoubleView.startAcquisitionStream();
        }else{
            msView.startAcquisitionStream();
        }
        setEnableTrue();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(useThisProgressDialog != null) {
            AsyncTask.Status status = useThisProgressDialog.getStatus();
            // cancel(false) does not interrupt the sleeping thread; the task exits at its next
            // isCancelled check, within about 50 ms.
            if (status == AsyncTask.Status.RUNNING ||
                    status == AsyncTask.Status.PENDING) {
                // なんらかの理由でバックグラウンド処理中
                useThisProgressDialog.cancel(false);
            }
            // Gives a cancelled task about 100 ms to leave its loop before the streams are paused
            // below.
            threadSleep(100);
        }

        msView.pauseAcquisitionStream();
        msDoubleView.pauseAcquisitionStream();
        // Releases the pool built in onResume; soundID becomes invalid until onResume loads the
        // sound into a new pool.
        soundPool.release();
    }

    @Override
    protected void onStop(){
        super.onStop();
        Log.d(TAG, new Object(){}.getClass().getEnclosingMethod().getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("onResume", "called!!");
        // The pool is rebuilt on every resume because onPause released the previous one; it allows
        // up to 6 simultaneous streams.
        soundPool = buildSoundPool(6);
        soundID = soundPool.load(this,R.raw.shutter,1);
        // Returns to preview state: the stop frame is hidden and the play frame is shown.
        hideStopFrame();
        showPlayFrame();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration and service start made in onCreate.
        unregisterReceiver(receiver);
        stopService(myService);
        Log.i("onDestroy","run");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //キャンバスのサイズをキャプチャ画像のサイズに合わせる(backgroundのサイズを流用)
        Point displaySize = getViewSize(msView);
        //ここでキャプチャー画像の設定値を取得（画像の設定をFHDなどに変更しない限り4:3でしかキャプチャを取れない）
        //計算で求めた横幅
        int width = displaySize.y/3*4;
        int height = displaySize.y;
        //センター部の位置
        int x = (int) ((displaySize.x - width) / 2.0f);
        //キャプチャー画像のサイズを記録(capture)
        captureSize = new Point(width, height);
        //キャンバスの大きさをビューに設定
        ViewGroup.MarginLayoutParams canvasLayout = (ViewGroup.MarginLayoutParams)canvasView.getLayoutParams();//キャンパスのレイアウトサイズを取得
        canvasLayout.leftMargin = x;
        canvasLayout.rightMargin = x;
        canvasView.setLayoutParams(canvasLayout);//レイアウトを再度適応させる
        //クロス部の大きさをビューに設定
        ViewGroup.MarginLayoutParams crossLayout = (ViewGroup.MarginLayoutParams)crossView.getLayoutParams();//クロスのレイアウトサイズを取得
        crossLayout.leftMargin = x;
        crossLayout.rightMargin = x;
        crossView.setLayoutParams(crossLayout);//レイアウトを再度適応させる
        //グリッド部の大きさをビューに設定
        ViewGroup.MarginLayoutParams gridLayout = (ViewGroup.MarginLayoutParams)gridView.getLayoutParams();//グリッドのレイアウトサイズを取得
        gridLayout.leftMargin = x;
        gridLayout.rightMargin = x;
        gridView.setLayoutParams(gridLayout);//レイアウトを再度適応させる
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        Log.i("onActivityResult","run");
        super.onActivityResult(requestCode, resultCode, i);

        switch (requestCode) {
            //　カメラロールからの画像取得
            case REQUEST_CHOOSER:
                if (resultCode == Activity.RESULT_OK) {
                    // intentのdata(画像のuri)
                    Uri uri = (i != null) ? i.getData() : m_uri;
                    if (uri == null){return;}
                    // Asks the media scanner to index the file at the URI's path as a JPEG.
                    MediaScannerConnection.scanFile(this, new String[]{uri.getPath()},
                            new String[]{"image/jpeg"}, null);
                    if(isDouble){
                        doublePhotoView.setImageURI(uri);
                    }else {
                        photoView.setImageURI(uri);  // uriを設定
                        photoView.setVisibility(View.VISIBLE);  // 画像があることを明示
                        /*TODO: ドラッグを無効にできるようにする*/
                    }
                } else {
                    cameraRollToggleButton.setActivated(false);
                   setEnableTrue();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(final View view){
        // Ignores a null view.
        if(view == null){return;}
        final int id = view.getId();


        // Blind View機能
        if(id == R.id.doubleScreenToggleButton){
            comparingTool.start();
        }
        if(id == R.id.overDoubleScreenToggleButton){
            comparingTool.end();
        }
        if(id == R.id.overCameraRollToggleButton){
            comparingTool.openPhoto();
        }

        // 解像度変更機能
        if(id == R.id.menuToggleButton){
            resolutionTool.start();
        }
        // The three size buttons map to the Small, Medium and Large resolution types.
        if(id == R.id.size1Button){
            resolutionTool.setResolution(ResolutionType.Small);
        }
        if(id == R.id.size2Button){
            resolutionTool.setResolution(ResolutionType.Medium);
        }
        if(id == R.id.size3Button){
            resolutionTool.setResolution(ResolutionType.Large);
        }
        if(id == R.id.useThisButton){
            resolutionTool.useThisDevice();
        }

        // 測定モード変更開始
        if(id == R.id.measureToggleButton){
            measuringTool.start();
        }

        if(id == R.id.shutterButton){
            // The same snap call is made by MyReceiver when an FTP broadcast arrives.
            photoManager.snap();
        }

        // カメラ調整開始
        if(id == R.id.calibrationToggleButton){
            calibrationTool.start();
        }

        // アルバムから画像選択
        if(id == R.id.cameraRollToggleButton){
            photoManager.openPhoto();
        }
    }


    // Stop Frameを非表示
    public void hideStopFrame(){
        stopModeFrame.setVisibility(View.INVISIBLE);
    }
    // Stop Frameを表示
    public void showStopFrame(){
        stopModeFrame.setVisibility(View.VISIBLE);
    }
    // Play Frameを非表示
    public void hidePlayFrame(){
        playModeFrame.setVisibility(View.INVISIBLE);
    }
    // Play Frameを表示
    public void showPlayFrame(){
        playModeFrame.setVisibility(View.VISIBLE);
    }
    // Play Button DonwClickListener
    public void playButtonDown(View view){
        Log.i("playButtonDown","clicked!!");
        msView.pauseAcquisitionStream();
        msView.startAcquisitionStream();
    }

    /**
     * Before Lollipop the legacy constructor with the music stream is used; from Lollipop on the
     * builder with media usage attributes is used, and TargetApi lets the newer calls sit behind
     * the runtime check.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private SoundPool buildSoundPool(int max_stream){
        SoundPool sp = null;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            sp = new SoundPool(max_stream, AudioManager.STREAM_MUSIC, 0);
        }else{
            AudioAttributes attrs = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
            sp = new SoundPool.Builder().setAudioAttributes(attrs).setMaxStreams(max_stream).build();
        }
        return sp;
    }

    /** Get Display Size
     * @param activity (Activity)
     */
    public static Point getDisplaySize(Activity activity){
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point displaySize = new Point();
        display.getSize(displaySize);
        return displaySize;
    }

    /** Get View Size
     * @param view (View)
     * */
    public static Point getViewSize(View view){
        Point pp = new Point(0,0);
        pp.set(view.getWidth(),view.getHeight());
        return pp;
    }

    /** Register Android Database
     * @param str (String)
     * */
    public void registerAndroidDB(String str){
        ContentValues values = new ContentValues();
        ContentResolver contentResolver =this.getContentResolver();
        values.put(MediaStore.Images.Media.MIME_TYPE,"image/jpeg");
        values.put(MediaStore.Images.Media.DATA,str);
        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
    }

    /** button Active Change
     * @param btn (ImageButton)　アクティブ状態を変更するボタン
     * */
    public void activatedToggle(ImageButton btn){
        if(btn.isActivated()){
            btn.setActivated(false);
        }else{
            btn.setActivated(true);
        }
    }

    /** slide menu view(Open or Close)
     * @param meView(ScrollView) モードパネル
     * @param modeBtn(ImageButton) モードパネルを表示するトリガーボタン
     */
    public void slideMenuView (ScrollView meView, ImageButton modeBtn){
        if(modeBtn.isActivated()){
            closeSlideView(meView);
        }else{
            openSlideView(meView);
        }
    }

    /** メジャーモード・メニューモードを表示
     * @param meView
     */
    protected void openSlideView(ScrollView meView){
        ObjectAnimator translationX =
                ObjectAnimator.ofFloat(meView,
                        View.TRANSLATION_X,
                        0f,getResources().getDimensionPixelSize(R.dimen.slide_menu_width));
        translationX.setInterpolator(new AccelerateDecelerateInterpolator());
        translationX.setDuration(500);
        translationX.start();
        isOpenMeasureModeView = true;
    }

    /** メジャーモード・メニューモードを閉じる
     * @param meView */
    public void closeSlideView(ScrollView meView){
        ObjectAnimator translationX =
                ObjectAnimator.ofFloat(meView,
                        View.TRANSLATION_X,
                        getResources().getDimensionPixelSize(R.dimen.slide_menu_width),0f);
        translationX.setInterpolator(new AccelerateDecelerateInterpolator());
        translationX.setDuration(500);
        translationX.start();
        modeBtnStatusClear();
        isOpenMeasureModeView = false;
    }

    /* 全ボタンを非アクティブに初期化*/
    protected void allBtnStatusClear(){
        modeBtnStatusClear();
        gridToggleBtn.setActivated(false);
        crossToggleBtn.setActivated(false);
        //TODO: option View Close
    }

    protected void modeBtnStatusClear(){
        textModeBtn.setActivated(false);
        circleModeBtn.setActivated(false);
        angleModeBtn.setActivated(false);
        lineModeBtn.setActivated(false);
        doubleCircleDistanceBtn.setActivated(false);
    }

    /* textModeBtnからの実行 textモードへ変更*/
    public void startTextMode(View view){
        Log.d("startTextMode","start!!!");
        canvasView.measuringType = MeasuringType.Text;
        changeMeasureMode(R.id.textModeButton);
    }

    /* lineModeBtnからの実行 lineモードへ変更*/
    public void startLineMode(View view){
        Log.d("startLineMode", "start!!!");
        canvasView.measuringType = MeasuringType.Line;
        changeMeasureMode(R.id.lineModeButton);
    }
    /* angleModeBtnからの実行 angleモードへ変更*/
    public void startAngleMode(View view){
        Log.d("startAngleMode", "start!!!");
        canvasView.measuringType = MeasuringType.Angle;
        changeMeasureMode(R.id.angleModeButton);
    }
    /* circleModeBtnからの実行 circleモードへ変更*/
    public void startCircleMode(View view){
        Log.d("startCircleMode", "start!!!");
        canvasView.measuringType = MeasuringType.Circle;
        changeMeasureMode(R.id.circleModeButton);
    }

    /** ダブルサークルモード
     * ダブルサークルの距離を計測する
     * @param view
     */
    public void startDoubleCircleDistanceMode(View view){
        Log.d("startDoubleCircleMode", "start!!!");
        canvasView.measuringType = MeasuringType.CircleDistance;
        changeMeasureMode(R.id.doubleCircleDistanceModeButton);

    }

    /** 測定モードの切り替え共通処理
     * @param resourceId ボタンにセットしているリソースID
     */
    private void changeMeasureMode(int resourceId){
        ImageButton button = (ImageButton) findViewById(resourceId);
        activatedToggle(button);
        updateCapturedImage();
        msView.pauseAcquisitionStream();
        hidePlayFrame();
        closeSlideView(measureModeView);
        canvasView.setVisibility(View.VISIBLE);
    }

    /** msViewの最新フレームをcapturedImageに取得する
     */
    private void updateCapturedImage(){
        if(continued == false){
            synchronized(this){
                try{
                    int loopCount = 0;
                    // 最新フレームのBMP取得を要求
                    msView.getLastFrameByBMP();
                    // ここで画像取得待ち
                    while(true){
                        // Polls every 33 ms and stops at the first non-null bitmap; loopCount runs
                        // from 0 to 12, so at most 13 polls, about 429 ms, before giving up with
                        // capturedImage still null.
                        Thread.sleep(33);
                        capturedImage = msView.getSavedBmp();
                        if(capturedImage != null){break;}
                        if(loopCount >= 12){break;}
                        loopCount++;
                    }
                }catch(Exception ex){
                    // 取得失敗は無視
                }
            }
        }
        return;
    }

    /**
     * Drops the reference so the next save or measuring step does not reuse a stale frame.
     */
    public void clearCapturedImage(){
        if(capturedImage != null){
            capturedImage = null;
        }
    }

    /** gridToggleBtnからの実行 グリッド表示を変更*/
    public void gridToggle(View view){
        activatedToggle(gridToggleBtn);
        if(gridToggleBtn.isActivated()){
            gridView.setVisibility(View.VISIBLE);
            shutterButton.setEnabled(true);
            shutterButton.setAlpha(getAlphaFromBool(true));
        }else{
            gridView.setVisibility(View.INVISIBLE);
            shutterButton.setEnabled(false);
            shutterButton.setAlpha(getAlphaFromBool(false));
        }
    }

    /* crossToggleBtnからの実行 クロス表示の変更*/
    public void crossToggle(View view){
        activatedToggle(crossToggleBtn);
        if(crossToggleBtn.isActivated()){
            crossView.setVisibility(View.VISIBLE);
            shutterButton.setEnabled(true);
            shutterButton.setAlpha(getAlphaFromBool(true));
        }else{
            crossView.setVisibility(View.INVISIBLE);
            shutterButton.setEnabled(false);
            shutterButton.setAlpha(getAlphaFromBool(false));
        }
    }

    /** allClearBtnからの実行
     * @param view
     */
    public void allClearBtnDown(View view){
        measureModeAllClear();
    }

    /** 測定モードclear*/
    public void measureModeAllClear(){
        canvasView.allClear();
        allBtnStatusClear();
        msView.pauseAcquisitionStream();
        msView.startAcquisitionStream();
        showPlayFrame();

        canvasView.setVisibility(View.INVISIBLE);
        photoView.setVisibility(View.INVISIBLE);
        gridView.setVisibility(View.INVISIBLE);
        crossView.setVisibility(View.INVISIBLE);

        //TODO: option view remove?

        setEnabledArrowBtns(false);

        cameraRollToggleButton.setActivated(false);

        continued = false;
    }

    // set arrow buttons enable
    public void setEnabledArrowBtns(boolean bool){
        upBtn.setEnabled(bool);
        leftBtn.setEnabled(bool);
        rightBtn.setEnabled(bool);
        downBtn.setEnabled(bool);

        upBtn.setAlpha(getAlphaFromBool(bool));
        leftBtn.setAlpha(getAlphaFromBool(bool));
        rightBtn.setAlpha(getAlphaFromBool(bool));
        downBtn.setAlpha(getAlphaFromBool(bool));
    }

    // ColorFont Rebulid
    public void setEnableColorFont(boolean bool){
        colorFontBtn.setEnabled(bool);
        colorFontBtn.setAlpha(getAlphaFromBool(bool));
    }

    // set views enable to true
    public void setEnableTrue(){
        doubleScreenToggleButton.setEnabled(true);
        menuToggleButton.setEnabled(true);
        measureToggleButton.setEnabled(true);
        shutterButton.setEnabled(true);
        calibrationToggleButton.setEnabled(true);
        cameraRollToggleButton.setEnabled(true);

        doubleScreenToggleButton.setAlpha(getAlphaFromBool(true));
        menuToggleButton.setAlpha(getAlphaFromBool(true));
        measureToggleButton.setAlpha(getAlphaFromBool(true));
        shutterButton.setAlpha(getAlphaFromBool(true));
        calibrationToggleButton.setAlpha(getAlphaFromBool(true));
        cameraRollToggleButton.setAlpha(getAlphaFromBool(true));
    }

    /**
     * Disables the six main buttons, then re-enables only the one passed in.
     */
    public void setEnableFalseExceptFor(ImageButton btn){
        setEnableFalse();
        btn.setEnabled(true);
        btn.setAlpha(getAlphaFromBool(true));
    }

    // set views enable to false
    public void setEnableFalse(){
        doubleScreenToggleButton.setEnabled(false);
        menuToggleButton.setEnabled(false);
        measureToggleButton.setEnabled(false);
        shutterButton.setEnabled(false);
        calibrationToggleButton.setEnabled(false);
        cameraRollToggleButton.setEnabled(false);

        doubleScreenToggleButton.setAlpha(getAlphaFromBool(false));
        menuToggleButton.setAlpha(getAlphaFromBool(false));
        measureToggleButton.setAlpha(getAlphaFromBool(false));
        shutterButton.setAlpha(getAlphaFromBool(false));
        calibrationToggleButton.setAlpha(getAlphaFromBool(false));
        cameraRollToggleButton.setAlpha(getAlphaFromBool(false));
    }

    /**
     * Same as setEnableFalse but leaves the shutter button's state and alpha untouched.
     */
    public void setEnableFalseShutter(){
        doubleScreenToggleButton.setEnabled(false);
        menuToggleButton.setEnabled(false);
        measureToggleButton.setEnabled(false);
        calibrationToggleButton.setEnabled(false);
        cameraRollToggleButton.setEnabled(false);

        doubleScreenToggleButton.setAlpha(getAlphaFromBool(false));
        menuToggleButton.setAlpha(getAlphaFromBool(false));
        measureToggleButton.setAlpha(getAlphaFromBool(false));
        calibrationToggleButton.setAlpha(getAlphaFromBool(false));
        cameraRollToggleButton.setAlpha(getAlphaFromBool(false));
    }

    /** upBtnからの実行 点を上に*/
    public void upBtnDown(View view){
        canvasView.updateDots("up");
    }

    /** leftBtnからの実行 点を左に*/
    public void leftBtnDown(View view){
        canvasView.updateDots("left");
    }

    /** rightBtnからの実行 点を右に*/
    public void rightBtnDown(View view){
        canvasView.updateDots("right");
    }

    /** downBtnからの実行 点を下に*/
    public void downBtnDown(View view){
        canvasView.updateDots("down");
    }

    /**
     * Consumes every touch that reaches the activity itself by returning true; the actions are
     * only logged.
     */
    @Override
    /**
     * TODO:ここ最初の時点でrootViewを変更したほうが合理的
     */
    public boolean onTouchEvent(MotionEvent event){
        Log.d("TouchEvent","X:"+event.getX()+",Y:"+event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return true;
    }

    /** colorFontBtnからの実行 最後のタップの色変更*/
    public void colorFontBtnDown(View view) {
        canvasView.lastTap = false;
        showColorFontDialog();
    }

    /**
     * ダイアログを表示
     */
    public void chooseNextOperation() {
        showNextOperationDialog();
    }

    /**
     * Each dialog is shown with an empty tag after this activity is registered as its callback
     * listener.
     */
    public void showNextOperationDialog(){
        NextOperationFragment fragment = NextOperationFragment.newInstance();
        fragment.setCallbackListener(MainActivity.this);
        fragment.show(getSupportFragmentManager(),"");
    }

    public void showDrawTextDialog(){
        DrawTextFragment fragment = DrawTextFragment.newInstance();
        fragment.setCallbackListener(MainActivity.this);
        fragment.show(getSupportFragmentManager(),"");
    }

    public void showColorFontDialog(){
        ColorFontFragment fragment = ColorFontFragment.newInstance();
        fragment.setCallbackListener(MainActivity.this);
        fragment.show(getSupportFragmentManager(),"");
    }
    /**
     * フラグメントのViewを取得
     * @param view キャプチャを取るビュー
     * @return キャプチャのビュー
     */
    public Bitmap getViewCapture (View view){
        // 取得してきたビューの画像を作成
        view.setDrawingCacheEnabled(true);
        Bitmap cashBitmap = Bitmap.createBitmap(view.getDrawingCache());
        //使わなくなった画像を破棄
        view.setDrawingCacheEnabled(false);
        return cashBitmap;
    }

    /**
     * アルバムのディレクトリパスを返す
     * @return アルバムのディレクトリパス
     */
    private String getAlbumDirPath(){
        String sdDirPath = Environment.getExternalStorageDirectory().getPath();
        return sdDirPath + "/" + ALBUM_DIR_PATH;
    }
    /** @return 画像を書き込めたらtrue */
    public boolean saveToAlbum(Bitmap bitmap){
        //基になるディレクトリのパスを作成
        String albumDirPath = getAlbumDirPath();
        //外部ストレージのパスを通す
        File file = new File(albumDirPath);
        //アルバムのディレクトリが無いならば作る
        if (!file.exists()) {
            // mkdir creates only the last directory level; if it fails the error is logged and the
            // write below still goes ahead.
            boolean checkExistsDir = file.mkdir();
            if(!checkExistsDir){
                //作成に失敗した場合はログのみ出力
                Log.e("Debug", "make directory error");
            }
        }
        // 画像(jpg):外部ストレージのパス+/画像名(yyyyMMdd_HHmmss).jpgで定義
        Calendar calendar = Calendar.getInstance();
        // The file name has one-second resolution, e.g. the pattern yields an eight-digit date, an
        // underscore and six time digits before ".jpg".
        SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.JAPANESE);
        String date = sd.format(calendar.getTime());
        String photoFilePath = albumDirPath + "/" + date + ".jpg";

        // jpegへ保存（例外時もストリームを閉じる）
        try (FileOutputStream fos = new FileOutputStream(photoFilePath, true)) {
            // Quality 100 is the highest JPEG quality setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            Log.e("Debug", String.valueOf(e.getMessage()));
            return false;
        }
        try {
            // Databaseへ登録（失敗しても画像は保存済み）
            registerAndroidDB(photoFilePath);
        } catch (Exception e) {
            Log.e("Debug", String.valueOf(e.getMessage()));
        }
        return true;
    }

    /**
     * ダイアログの選択肢を選んだらここに飛ぶ
     * @param button
     */
    @Override
    public void onButtonClicked(int button) {
        Log.i("Check","onButtonClicked");
        setEnabledArrowBtns(false);
        setEnableColorFont(false);
        switch (button) {
            // Reopens the measure panel and clears touch points; continued = true makes the next
            // mode keep the current still instead of grabbing a new frame.
            case 0:  // 次の処理する
                // a) measure mode Standby
                    openSlideView(measureModeView);
                    canvasView.getTouchPoints().clear();
                    continued = true;
                break;
            // Drops the still, clears touches, restarts the stream and hides any picked photo, but
            // leaves the measuring mode active.
            case 1:  // プレビューを再開する
                clearCapturedImage();
                // a)measure mode Preview
                    canvasView.getTouchPoints().clear();
                    msView.startAcquisitionStream();
                    photoView.setVisibility(View.INVISIBLE);
                    showPlayFrame();
                break;
            // Full reset back to preview, with the measure button deactivated and the main buttons
            // enabled again.
            case 2:  // 測定モードを終了する
                clearCapturedImage();
                // a)measure mode Standby,Preview
                    measureModeAllClear();
                    measureToggleButton.setActivated(false);
                    setEnableTrue();
                break;
            // Builds the saved image in layers: background, canvas marks, then the grid and cross
            // if they are visible.
            case 3:  // 保存する
                // Viewのキャプチャを取得してくる
                final Bitmap canvasCapture = getViewCapture(canvasView);
                // 背景にする画像
                // 1. photoView(あれば)
                // 2. capturedImage（あれば)
                // 3. re capture取ってくる
                if(photoView != null && photoView.getDrawable() != null && photoView.getVisibility() != View.INVISIBLE){
                    // A visible picked photo takes priority over the grabbed frame; this cast
                    // requires the drawable to be a BitmapDrawable.
                    capturedImage = ((BitmapDrawable)photoView.getDrawable()).getBitmap();
                }
                // With no photo and no still, a fresh frame is grabbed; if that also fails, the
                // canvas capture itself becomes the background.
                if(capturedImage == null){
                    // キャプチャ取得
                    updateCapturedImage();
                    /** null ならcanvasViewのイメージを保存 */
                    if(capturedImage == null){
                        capturedImage = canvasCapture;
                    }
                }
                // 背景画像のサイズを取得
                int capturedWidth = capturedImage.getWidth();
                int capturedHeight = capturedImage.getHeight();
                // 最終的に画像として保存したい画像
                Bitmap saveBitmap = Bitmap.createBitmap(capturedWidth, capturedHeight, Bitmap.Config.ARGB_8888);
                // canvasViewのリサイズ
                Bitmap resizedBitmap = Bitmap.createScaledBitmap(canvasCapture, capturedWidth, capturedHeight, false);
                // 作成したsaveBitmapを元にcanvasを作成
                Canvas cvs = new Canvas(saveBitmap);
                // 背景画像の描画
                cvs.drawBitmap(capturedImage, 0, 0, null);
                // Only the field is cleared; the background has already been drawn onto
                // saveBitmap.
                clearCapturedImage();
                //// measure mode（測定） 測定資料描画
                cvs.drawBitmap(resizedBitmap,0, 0, null);
                // measure mode（グリッド）
                if(gridView.getVisibility() == View.VISIBLE){
                    // gridViewのinvalidateが通っていなかったらバグる可能性有り
                    final Bitmap gridCapture = getViewCapture(gridView);
                    Bitmap resizedgridBitmap = Bitmap.createScaledBitmap(gridCapture, capturedWidth, capturedHeight, false);
                    cvs.drawBitmap(resizedgridBitmap, 0,0, null);
                }
                // measure mode（クロス）
                if(crossView.getVisibility() == View.VISIBLE){
                    // crossViewのinvalidateが通っていなかったらバグる可能性有り
                    final Bitmap crossCapture = getViewCapture(crossView);
                    Bitmap resizedcrossBitmap = Bitmap.createScaledBitmap(crossCapture, capturedWidth, capturedHeight, false);
                    cvs.drawBitmap(resizedcrossBitmap, 0,0, null);
                }
                // After a successful save the canvas stops accepting touches.
                if (saveToAlbum(saveBitmap)) {
                    canvasView.touchEnabled = false;
                    Log.w("save","saved");
                }
                break;

        }

    }

    // スリープ処理
    public void threadSleep(int sleepTime){
        try{
            Thread.sleep(sleepTime);
        }catch(InterruptedException e){
            Log.w("threadSleepEx",e.getMessage());
        }
    }

    @Override
    public void onDrawTextOkButtonClicked(String inputText) {
        canvasView.drawTextFromMainActivity(inputText);
    }

    @Override
    public void onColorFontChangeButtonClicked() {
        canvasView.updateColorFontSetting();
    }

    @Override
    public void onColorFontCloseButtonClicked() {
        canvasView.closeColorFontSetting();
    }

    public ScrollView getMeasureModeView() {
        return measureModeView;
    }

    public boolean getIsOpenMeasureModeView(){
        return isOpenMeasureModeView;
    }

    /**
     * ExternalStorageがアクセス可能かのチェックをし、
     * アクセス許可されてなければ許可を求める
     */
    public void checkPermission(){
        // Android 6,API23以上でパーミッシンの確認
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                allowed_write_external_storage = false;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_EXTERNAL_STORAGE);
            } else {
                allowed_write_external_storage = true;
            }
        }else{
            allowed_write_external_storage = true;
        }
    }

    /** ExternalStorageのアクセス権限の状態を獲得する */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == REQUEST_CODE_EXTERNAL_STORAGE){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                allowed_write_external_storage = true;
            }else{
                Toast.makeText(this, "ストレージへのアクセス権限を得られませんでした。", Toast.LENGTH_SHORT).show();
                allowed_write_external_storage = false;
            }
        }
    }

    /** ログ用タグを取得する */
    public String getTAG(){
        return TAG;
    }


    // FTP用ブロードキャスト
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            photoManager.snap();

        }

    }

    /** BlindMode用ツール　-----------------------------------------------------------------------------*/
    private ComparingTool comparingTool = null;
    public ComparingTool getComparingTool(){
        return comparingTool;}

    /** 解像度変更用 ツール */
    private ResolutionTool resolutionTool = null;
    public ResolutionTool getResolutionTool(){
        return resolutionTool;}

    /** 撮影用ツール */
    private PhotoManager photoManager = null;
    public PhotoManager getPhotoManager(){
        return photoManager;}

    /** カメラキャリブレーション */
    private CalibrationTool calibrationTool = null;
    public CalibrationTool getCalibrationTool() {
        return calibrationTool;
    }

    // 測定用 Tool ------------------------------------------------------------------------
    private MeasuringTool measuringTool = null;

    public MeasuringTool getMeasuringTool(){
        return measuringTool;}

}
