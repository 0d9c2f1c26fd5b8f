/*
 * Bridges the app's height and weight with Google Fit's history store, and also exposes a
 * replaceable record source. Reads ask Fit for the latest point up to now and pass it to a
 * callback. A missing account, empty result or failure all fall back to an empty info object.
 * Writes wrap one value in a raw data set stamped with the app package, insert it, and log an
 * analytics event for the outcome. The sync methods chain these steps: they read Fit's latest
 * value, compare it with the app's, and then either write the app value to Fit or hand the Fit
 * value to a listener, depending on which timestamp is newer.
 */
package app.googlefit

import analytics.EventLogger
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.fitness.result.DataReadResponse
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.zjlib.fit.GoogleFitService
import app.language.LocaleUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

object GoogleFitDataManager {

    private const val TAG = "GoogleFitDataManager"

    /**
     * Shared by getFetchedRecords and isFetcherReady; it stays null until setDataFetcher is
     * called, and each later call replaces the previous fetcher.
     */
    private var dataFetcher: DataFetcher? = null

    @JvmStatic
    fun setDataFetcher(dataFetcher: DataFetcher) {
        this.dataFetcher = dataFetcher
    }

    @JvmStatic
    fun getFetchedRecords(): List<DataRecord> {
        // With no fetcher set, this returns a new empty list rather than null.
        return dataFetcher?.fetch() ?: arrayListOf()
    }

    @JvmStatic
    fun isFetcherReady(): Boolean {
        // With no fetcher set, this reports true, so callers treat an absent fetcher as ready.
        return dataFetcher?.isEnabled() ?: true
    }

    @JvmStatic
    fun startFitService(context: Activity) {
        // Starts the service only when all three checks pass in order: Fit support enabled, Play
        // Services available, and Fit connected; otherwise it does nothing.
        try {
            if (FitSupport.isEnabled(context)) {
                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
                    if (FitSupport.isConnected(context)) {
                        context.startService(Intent(context, GoogleFitService::class.java))
                    }
                }
            }
        } catch (exp: Exception) {
            // Any Exception or Error is printed and swallowed, so the caller never learns whether
            // the service started.
            exp.printStackTrace()
        } catch (exp: Error) {
            exp.printStackTrace()
        }
    }

    @JvmStatic
    fun readHeight(context: Context, callback: HeightCallback?) {
        // Without a signed-in account no request is made; the callback gets an empty HeightInfo at
        // once, on the caller's thread.
        val googleSignInAccount = GoogleSignIn.getLastSignedInAccount(context)
        if (googleSignInAccount == null) {
            Log.e(TAG, "当前未连接GoogleFit")
            callback?.onResult(HeightInfo())
            return
        }
        val end = Calendar.getInstance()
        end.time = Date()
        // The request range runs from 1 ms after the epoch up to this moment, so a record of any
        // earlier age can be returned.
        val endTime = end.timeInMillis
        // only the most recent record is needed
        val readRequest = DataReadRequest.Builder()
                .read(DataType.TYPE_HEIGHT)
                .setTimeRange(1, endTime, TimeUnit.MILLISECONDS)
                .setLimit(1)
                .build()

        // The listeners run later, when the task completes, so readHeight returns before the
        // callback fires.
        Fitness.getHistoryClient(context, googleSignInAccount)
                .readData(readRequest)
                .addOnSuccessListener(object : OnSuccessListener<DataReadResponse> {
                    override fun onSuccess(t: DataReadResponse) {
                        try {
                            val dataSet = t.getDataSet(DataType.TYPE_HEIGHT)
                            // An empty result makes this index throw, and the catch below turns
                            // that into an empty HeightInfo.
                            val dataPoint = dataSet.dataPoints[0]
                            val fields = dataSet.dataType
                            val height = dataPoint.getValue(fields.fields[0]).asFloat()
                            val time = dataSet.dataPoints[0].getTimestamp(TimeUnit.MILLISECONDS)
                            // Fit stores metres and the app centimetres; toInt truncates, so both
                            // 1.75 m and 1.759 m become 175.
                            callback?.onResult(HeightInfo((height * 100).toInt(), time))
                            Log.d(TAG, "get data -> height = $height m (${SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LocaleUtils.locale).format(Date(time))})")
                        } catch (e: Exception) {
                            e.printStackTrace()
                            callback?.onResult(HeightInfo())
                        }
                    }
                }).addOnFailureListener(object : OnFailureListener {
                    override fun onFailure(e: Exception) {
                        Log.e(TAG, "error", e)
                        callback?.onResult(HeightInfo())
                    }
                })
    }

    @JvmStatic
    fun writeHeight(context: Context, height: Int, time: Long) {
        // With no signed-in account the write is skipped silently, with no log entry or analytics
        // event.
        val googleSignInAccount = GoogleSignIn.getLastSignedInAccount(context)
        if (googleSignInAccount != null) {
            try {
                // the app keeps height in cm, Google Fit expects metres
                val dataSet = buildDataSet(context, DataType.TYPE_HEIGHT, height / 100f, time, time)
                Fitness.getHistoryClient(context, googleSignInAccount)
                        .insertData(dataSet)
                        .addOnSuccessListener(object : OnSuccessListener<Void> {
                            override fun onSuccess(t: Void?) {
                                Log.d(TAG, "height = $height, time = ${SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LocaleUtils.locale).format(Date(time))}, 数据插入成功！")
                                EventLogger.logEvent(context, "与GoogleFit同步身高数据", "同步到GoogleFit，成功")
                            }
                        }).addOnFailureListener(object : OnFailureListener {
                            override fun onFailure(e: Exception) {
                                Log.e(TAG, "error", e)
                                EventLogger.logEvent(context, "与GoogleFit同步身高数据", "同步到GoogleFit，失败 ${e.message}")
                            }

                        })
            } catch (e: Exception) {
                // Catches errors thrown synchronously while building or submitting the data set;
                // failures that Fit reports later arrive through the failure listener instead, and
                // both paths log the same event.
                Log.e(TAG, "error", e)
                EventLogger.logEvent(context, "与GoogleFit同步身高数据", "同步到GoogleFit，失败 ${e.message}")
            }
        }
    }

    @JvmStatic
    fun readWeight(context: Context, callback: WeightCallback?) {
        // Follows the same flow as readHeight, but the value is passed on in kilograms with no
        // unit conversion.
        val googleSignInAccount = GoogleSignIn.getLastSignedInAccount(context)
        if (googleSignInAccount == null) {
            Log.e(TAG, "当前未连接GoogleFit")
            callback?.onResult(WeightInfo())
            return
        }
        val end = Calendar.getInstance()
        end.time = Date()
        val endTime = end.timeInMillis
        // only the most recent record is needed
        val readRequest = DataReadRequest.Builder()
                .read(DataType.TYPE_WEIGHT)
                .setTimeRange(1, endTime, TimeUnit.MILLISECONDS)
                .setLimit(1)
                .build()

        Fitness.getHistoryClient(context, googleSignInAccount)
                .readData(readRequest)
                .addOnSuccessListener(object : OnSuccessListener<DataReadResponse> {
                    override fun onSuccess(t: DataReadResponse) {
                        try {
                            val dataSet = t.getDataSet(DataType.TYPE_WEIGHT)
                            val dataPoint = dataSet.dataPoints[0]
                            val fields = dataSet.dataType
                            // Despite its name, this holds the weight read from the first field of
                            // the weight data type.
                            val height = dataPoint.getValue(fields.fields[0]).asFloat()
                            val time = dataSet.dataPoints[0].getTimestamp(TimeUnit.MILLISECONDS)
                            callback?.onResult(WeightInfo(height, time))
                            Log.d(TAG, "get data -> weight = $height kg (${SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LocaleUtils.locale).format(Date(time))})")
                        } catch (e: Exception) {
                            e.printStackTrace()
                            callback?.onResult(WeightInfo())
                        }
                    }
                }).addOnFailureListener(object : OnFailureListener {
                    override fun onFailure(e: Exception) {
                        Log.e(TAG, "error", e)
                        callback?.onResult(WeightInfo())
                    }
                })
    }

    @JvmStatic
    fun writeWeight(context: Context, weight: Float, time: Long) {
        val googleSignInAccount = GoogleSignIn.getLastSignedInAccount(context)
        if (googleSignInAccount != null) {
            try {
                // The weight goes to Fit unchanged, and the single point starts and ends at time.
                val dataSet = buildDataSet(context, DataType.TYPE_WEIGHT, weight, time, time)
                Fitness.getHistoryClient(context, googleSignInAccount)
                        .insertData(dataSet)
                        .addOnSuccessListener(object : OnSuccessListener<Void> {
                            override fun onSuccess(t: Void?) {
                                Log.d(TAG, "weight = $weight, time = ${SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LocaleUtils.locale).format(Date(time))}, 数据插入成功！")
                                EventLogger.logEvent(context, "与GoogleFit同步体重数据", "同步到GoogleFit，成功")
                            }
                        }).addOnFailureListener(object : OnFailureListener {
                            override fun onFailure(e: Exception) {
                                Log.e(TAG, "error", e)
                                EventLogger.logEvent(context, "与GoogleFit同步体重数据", "同步到GoogleFit，失败 ${e.message}")
                            }

                        })
            } catch (e: Exception) {
                Log.e(TAG, "error", e)
                EventLogger.logEvent(context, "与GoogleFit同步体重数据", "同步到GoogleFit，失败 ${e.message}")
            }
        }
    }

    /**
     * Builds a one-point data set from a raw source tied to this app's package; the caller's start
     * and end times become the point's interval.
     */
    private fun buildDataSet(context: Context, dataType: DataType, value: Float, startTime: Long, endTime: Long): DataSet {
        val dataSource = DataSource.Builder()
                .setAppPackageName(context)
                .setDataType(dataType)
                .setType(DataSource.TYPE_RAW)
                .build()

        val dataSet = DataSet.create(dataSource)
        val dataPoint = dataSet.createDataPoint()
                .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)

        // Only TYPE_WEIGHT writes the weight field; every other type, not just TYPE_HEIGHT, writes
        // the height field.
        if (dataType == DataType.TYPE_WEIGHT) {
            dataPoint.getValue(Field.FIELD_WEIGHT)
                    .setFloat(value)
        } else {
            dataPoint.getValue(Field.FIELD_HEIGHT)
                    .setFloat(value)
        }
        dataSet.add(dataPoint)
        return dataSet
    }

    /**
     * Compares the app's height with the latest one in Google Fit and keeps the newer one on both sides.
     */
    @JvmStatic
    fun syncHeight(context: Context, appHeightInfo: HeightInfo, syncListener: HeightSyncListener) {
        readHeight(context, object : HeightCallback {
            override fun onResult(heightInfo: HeightInfo) {
                // Equal heights end the sync even when the timestamps differ. Otherwise the newer
                // timestamp wins: app 170 at time 2000 against Fit 172 at time 1000 writes 170 to
                // Fit, while swapping the times sends 172 to the listener.
                if (appHeightInfo.height != heightInfo.height) {
                    EventLogger.logEvent(context, "与GoogleFit同步身高数据", "开始同步")
                    // Only a strictly newer app timestamp writes to Fit; a tie falls through to
                    // the Fit branch.
                    if (appHeightInfo.heightTime > heightInfo.heightTime) {
                        Log.d(TAG, "将app的身高数据写入GoogleFit，$appHeightInfo")
                        writeHeight(context, appHeightInfo.height, appHeightInfo.heightTime)
                    } else {
                        // A Fit height of zero or less never reaches the listener. The listener is
                        // also not called when the app's value is newer, because writeHeight
                        // reports its outcome only through logs and analytics.
                        if (heightInfo.height > 0) {
                            Log.d(TAG, "将GoogleFit的身高数据传给app，$heightInfo")
                            EventLogger.logEvent(context, "与GoogleFit同步身高数据", "同步到app")
                            syncListener.onResult(heightInfo)
                        }
                    }
                } else {
                    Log.d(TAG, "app和GoogleFit的身高数据相等，无需同步，$appHeightInfo")
                }
            }
        })
    }

    /**
     * Compares the app's weight with the latest one in Google Fit and keeps the newer one on both sides.
     */
    @JvmStatic
    fun syncWeight(context: Context, appWeightInfo: WeightInfo, syncListener: WeightSyncListener) {
        readWeight(context, object : WeightCallback {
            override fun onResult(weightInfo: WeightInfo) {
                // Floats are compared exactly, so 70.5 and 70.50001 count as different and start a
                // sync.
                if (appWeightInfo.weight != weightInfo.weight) {
                    EventLogger.logEvent(context, "与GoogleFit同步体重数据", "开始同步")
                    if (appWeightInfo.date > weightInfo.date) {
                        Log.d(TAG, "将app的体重数据写入GoogleFit，$appWeightInfo")
                        writeWeight(context, appWeightInfo.weight, appWeightInfo.date)
                    } else {
                        // Uses the same guard as for height: only a positive Fit weight reaches
                        // the listener, and when both timestamps are equal the Fit value is the
                        // one used.
                        if (weightInfo.weight > 0) {
                            Log.d(TAG, "将GoogleFit的体重数据传给app，$weightInfo")
                            EventLogger.logEvent(context, "与GoogleFit同步体重数据", "同步到app")
                            syncListener.onResult(weightInfo)
                        }
                    }
                } else {
                    Log.d(TAG, "app和GoogleFit的体重数据相等，无需同步，$appWeightInfo")
                }
            }
        })
    }
}
