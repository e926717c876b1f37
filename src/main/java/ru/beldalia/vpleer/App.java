/*
 * Holds the app-wide state and services, built once in onCreate and reached through the static
 * instance or static getters. onCreate reads the saved night-mode flag from the default
 * preferences, then builds the Room database, starts AppMetrica, and chains the network setup: the
 * HTTP cache feeds the OkHttp client, which feeds Retrofit, which yields the RetrofitApi. It also
 * sets up the global image loader and installs a crash handler that passes exceptions on to the
 * previous one. Interstitial ads go through showAd, which shows at most one ad until
 * setShowReklama(true) opens the gate again.
 */
package ru.beldalia.vpleer;

import android.arch.persistence.room.Room;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.io.IOException;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import ru.beldalia.vpleer.classes.PlayerHelper;
import ru.beldalia.vpleer.database.AppDatabase;
import ru.beldalia.vpleer.rest.RetrofitApi;

public class App extends MultiDexApplication {


    /**
     * Retrofit base URL. The server interceptor may rewrite each request's host later.
     */
    private final String BASE_URL = "https://vk.com";
    private static Retrofit mRetrofit;
    private static RetrofitApi mRetrofitApi;
    private static Cache mCache;
    private static OkHttpClient mOkHttpClient;
    private AppDatabase database;
    /**
     * Null until onCreate runs, so getInstance must not be used before the Application is created.
     */
    public static App  instance;
    private SharedPreferences preferences;

    /**
     * Night-mode flag, loaded from the "night" preference in onCreate and written back by
     * setBlack.
     */
    public boolean black;

    private InterstitialAd mInterstitialAd;
    private boolean showReklama = true;

    private boolean stop ;

    private PlayerHelper playerHelper;

    private AppCompatActivity activity;

    public PlayerHelper getPlayerHelper() {
        return playerHelper;
    }

    public AppCompatActivity getActivity() {
        return activity;
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    public boolean isShowReklama() {
        return showReklama;
    }

    public void setShowReklama(boolean showReklama) {
        this.showReklama = showReklama;
    }

    /**
     * One-shot gate: the first call clears showReklama before requesting an ad, so a second call
     * does nothing until something calls setShowReklama(true).
     */
    public  void showAd(){
        if(isShowReklama()) {
            Log.e("TIMETEST", "init add");
            setShowReklama(false);
            showInter();
        }
    }

    /**
     * Needs setActivity first, since the ad is built on the stored activity. Each call makes a new
     * ad that shows itself only once loaded; a failed load is only logged. Nothing is shown while
     * "reklama" is false, the ad-off period bought with coins.
     */
    public void showInter() {
        if (!preferences.getBoolean("reklama", true)) {
            return;
        }
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("TIMETEST","onAdFailedToLoad: "+errorCode);

            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Click-driven ads go through the same one-shot gate as showAd.
     */
    public void setClick() {
        showAd();
    }

    public boolean isBlack() {
        return black;
    }

    /**
     * Persisting to "night" lets onCreate restore the choice on the next launch. It needs onCreate
     * to have set preferences first.
     */
    public void setBlack(boolean black) {
        this.black = black;
        preferences.edit().putBoolean("night", black).apply();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        black = preferences.getBoolean("night", false);
        instance = this;

        // allowMainThreadQueries lets callers query on the UI thread. When the schema version
        // changes and no migration is given, fallbackToDestructiveMigration drops and recreates
        // the tables, and the stored rows are lost.
        database = Room.databaseBuilder(this, AppDatabase.class, "database")
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build();

        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY").build();
        // Initializing the AppMetrica SDK.
        YandexMetrica.activate(getApplicationContext(), config);
        // Automatic tracking of user activity.
        YandexMetrica.enableActivityAutoTracking(this);


        // Order matters: the client reads mCache, Retrofit reads mOkHttpClient, and the API is
        // created from mRetrofit. Reordering would pass nulls along.
        provideHttpCache();
        provideOkhttpClient();
        provideRetrofit();
        provideRetrofitApi();

        initImageLoader(this);


        // Replaces the default handler. The delegate in mAndroidCrashHandler was captured when App
        // was constructed, before this line, so it is the previous handler and not this one.
        Thread.setDefaultUncaughtExceptionHandler(mUncaughtExceptionHandler);
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public static App getInstance() {
        return instance;
    }

    public AppDatabase getDatabase() {
        return database;
    }


    /**
     * Lazy and created only once: later calls keep the first PlayerHelper and ignore the context
     * passed in.
     */
    public void initPlauer(Context context) {
        if(playerHelper == null){
            playerHelper = new PlayerHelper(context);
        }
    }

    /**
     * Configures the global ImageLoader singleton. The audiotrack icon stands in for empty, failed
     * and loading images. RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888. LIFO loads
     * the most recently requested image first, which suits fast-scrolling lists.
     */
    public static void initImageLoader(Context ctx) {

        // 50 * 1024 * 1024 = 52,428,800 bytes.
        final int diskCacheSize = 50 * 1024 * 1024; //50mb


        //DisplayImageOptions -параметры отображения
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true) //кеширование в памяти
                .cacheOnDisk(true) //кеширование на диске
                .resetViewBeforeLoading()//перед загрузкой очищать текущую вьюшку
                .showImageForEmptyUri(R.drawable.ic_audiotrack)
                .showImageOnFail(R.drawable.ic_audiotrack)
                .showImageOnLoading(R.drawable.ic_audiotrack)
                .showStubImage(R.drawable.ic_audiotrack)
                .considerExifParams(true) //Bitmap декодируется корректно
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        //ImageLoaderConfiguration - конфигурация загрузчика
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ctx)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())  // метод для генерации имени файла кеша
                .diskCacheSize(diskCacheSize) // (в байтах)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(defaultOptions) // параметры отображения по умолчанию
                .build();
        ImageLoader.getInstance().init(config);
    }




    private void provideHttpCache() {
        // 10 * 1024 * 1024 = 10,485,760 bytes of responses, kept in the app cache directory and
        // served according to the responses' cache headers.
        mCache = new Cache(getApplicationContext().getCacheDir(), 10 * 1024 * 1024);
    }


    private void provideOkhttpClient() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // HEADERS logs request and response lines and their headers, but not the bodies.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);

        OkHttpClient.Builder okhttp = new OkHttpClient.Builder();
        okhttp.cache(mCache);
        okhttp.addInterceptor(httpLoggingInterceptor);
        // Interceptors run in the order they are added. Logging sits ahead of the rewrite, so it
        // logs each request with its vk.com URL before any server redirection.
        okhttp.addInterceptor(serverInterceptor);
        mOkHttpClient= okhttp.build();

    }

    /**
     * The setting SERVER_PROPERTY, unset on a device, sends every request to that server instead,
     * with the original host as the first path segment: https://vk.com/al_audio.php becomes
     * <server>/vk.com/al_audio.php. Redirects are followed from there as the server gives them.
     */
    public static final String SERVER_PROPERTY = "vpleer.server";

    private final Interceptor serverInterceptor = new Interceptor() {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // The property is read on every request, so setting or clearing it at runtime affects
            // the next call without rebuilding the client.
            String server = System.getProperty(SERVER_PROPERTY);
            if (server != null && !server.isEmpty()) {
                HttpUrl url = request.url();
                HttpUrl target = HttpUrl.get(server).newBuilder()
                        .addPathSegment(url.host())
                        .addEncodedPathSegments(url.encodedPath().substring(1))
                        .encodedQuery(url.encodedQuery())
                        .build();
                request = request.newBuilder().url(target).build();
            }
            return chain.proceed(request);
        }
    };

    /**
     * Callbacks of enqueued calls are posted to the main looper, so they run on the UI thread.
     * Retrofit uses the first converter that accepts a type: String and primitive bodies go to
     * Scalars, and everything else goes to Gson.
     */
    private void provideRetrofit() {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(ScalarsConverterFactory.create())
               .addConverterFactory(GsonConverterFactory.create());


        mRetrofit= builder.client(mOkHttpClient).build();

    }

    /**
     * Needs provideRetrofit to have run, since it reads mRetrofit.
     */
    private static void provideRetrofitApi() {
        mRetrofitApi = mRetrofit.create(RetrofitApi.class);
    }


    /**
     * This field initializer runs when App is constructed, before onCreate swaps the default
     * handler, so it holds whatever handler was installed before.
     */
    Thread.UncaughtExceptionHandler mAndroidCrashHandler =
            Thread.getDefaultUncaughtExceptionHandler();

    // Passes uncaught exceptions on to the handler that was installed before this one
    private final Thread.UncaughtExceptionHandler mUncaughtExceptionHandler =
            new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    if (mAndroidCrashHandler != null) {
                        mAndroidCrashHandler.uncaughtException(t, e);
                    }
                }
            };

    /**
     * Returns null before onCreate has built the API.
     */
    public static RetrofitApi getRetrofitApi() {
        return mRetrofitApi;
    }
}
