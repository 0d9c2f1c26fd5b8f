/*
 * Checks locally stored audio files and one base data file against hashes held by a verification
 * server, then deletes whatever the server flags and queues the audio files for download again.
 * doVerify runs on an IO coroutine and passes several gates first: network available, no verify
 * job still active, a non-zero frequency, and enough time since the last successful check. It
 * pairs each file's server path with the first 16 characters of its MD5 string, posts these in
 * batches of up to 150 with up to three requests at once, and merges the returned paths into one
 * list for deleteDirtyFiles. verifyJob and the `success` flag are the only state shared across the
 * run.
 */
package audio.verify

import android.accounts.NetworkErrorException
import android.content.Context
import android.util.Log
import appcontext.AppContextHolder
import com.evvavo.shap.for_.you.utils.NetworkUtils
import audio.common.AudioFileManager
import util.ScaleSettings
import app.exercise.tips.TtsConfig
import cd.DownloadTracker
import dd.DownloadStepInfo
import download.DownloadServer
import app.logging.ErrorReporter
import filehash.Md5Util
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL

object AudioVerifyHelper {
    private const val TAG = "Audio_Verify"
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Holds the last launched job so that a call arriving while it is still active returns without
     * starting a second pass.
     */
    private var verifyJob: Job? = null
    /**
     * Upper bound on pairs per request; for example, 320 pairs become batches of 150, 150 and 20.
     */
    private const val MAX_BATCH_SIZE = 150
    /**
     * Caps how many batch requests flatMapMerge keeps in flight at the same time.
     */
    private const val MAX_CONCURRENT = 3

    /**
     * force bypasses only the elapsed-time check; the network, running-job and zero-frequency
     * checks still apply.
     */
    fun doVerify(context: Context, audioNameList: List<String>, isMale: Boolean, baseDataFileName: String, force:Boolean) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Log.d(TAG, "doVerify: network unavailable, skip")
            return
        }

        if (verifyJob?.isActive == true) {
            Log.d(TAG, "doVerify: Job is doing now, skip")
            return
        }
        verifyJob = scope.launch {
            // A frequency of zero turns verification off even when force is set; debug builds
            // replace it with two minutes.
            var frequencyTime: Long = FrequencyHelper.getFrequencyTime(context)
            if (TtsConfig.isDebug()) {
                frequencyTime = 2 * 60 * 1000L
            }
            if (frequencyTime == 0L) {
                Log.d(TAG, "doVerify: frequencyTime = 0, skip")
                return@launch
            }
            val version = TtsConfig.currentVersion()
            val gender = if (isMale) "man" else "woman"
            val lastTime = ScaleSettings.getLastVerifyTime(context, gender, version)
            val currentTime = System.currentTimeMillis()
            // Runs only when more than frequencyTime ms have passed since the last saved time for
            // this gender and version; with last 1000 and frequency 120000, current 121000 gives
            // 120000, which is not greater, so it skips, while 121001 runs.
            if (!force && (currentTime - lastTime) <= frequencyTime) {
                Log.d(TAG, "doVerify: don't fit verify frequencyTime = $frequencyTime")
                return@launch
            }
            val resourcePairs: MutableList<Pair<String, String>> = ArrayList()
            // Removing duplicate names means each file is hashed and sent once.
            val filterList= audioNameList.distinct()
            for (text in filterList) {
                val audioFile = AudioFileManager.getAudioFile(context, text, isMale)
                // File.length() is 0 for missing or empty files, so those are not reported to the
                // server.
                if (audioFile.length()>0) {
                    val localFileMd5 = Md5Util.md5(audioFile)
                    // This path is the key the server echoes back for a bad file; deleteDirtyFiles
                    // uses only its last segment to find the local file.
                    val path = "/" + TtsConfig.genderPath(isMale) + gender + "/" + version + "/" + text
                    resourcePairs.add(Pair(path, localFileMd5.take(16)))
                }
            }

            val baseDataFile = AudioFileManager.getBaseDataFile(AppContextHolder.getAppContext(), baseDataFileName, isMale)
            // Inclusion depends on the stored settings flag, not on checking the file on disk.
            val isBaseDataExist = ScaleSettings.isBaseDataFileExist(context, isMale)
            if (isBaseDataExist) {
                val md5 = Md5Util.md5(baseDataFile)
                val path = "/" + context.packageName + "/" + gender + "/" + version + "/" + baseDataFile.name
                // When hashing yields null, the literal text "null" is sent in place of a hash.
                val info = md5?.take(16) ?: "null"
                resourcePairs.add(Pair(path, info))
                Log.d(TAG, "doVerify: add baseDataFile: $baseDataFile, $md5")
            } else {
                Log.d(TAG, "doVerify: baseDataFile is not exist: $baseDataFile")
            }
            if (resourcePairs.isEmpty()) {
                Log.d(TAG, "doVerify: nothing exit")
                return@launch
            }
            val batchList = resourcePairs.chunked(MAX_BATCH_SIZE)
            Log.d(TAG, "doVerify: 当前需要校验资源${resourcePairs.size}个，分${batchList.size}批处理")
            var success = false
            // Each batch is a flow that emits one list of paths to delete; toList waits for every
            // batch and flatten joins them, in whatever order the concurrent batches finish.
            val deletedFiles = batchList.asFlow()
                .flatMapMerge(MAX_CONCURRENT) { batch ->
                    flow {
                        Log.d(TAG, "doVerify: 处理 ${batch.size} 个资源")
                        // The test or release endpoint is picked per batch from the current
                        // config.
                        val verifyUrl = if (TtsConfig.isTestServer()) DownloadServer.url("tts/test/md5verify") else DownloadServer.url("tts/release/md5verify")
                        val json = toPathListJson(batch)
                        val response = fetchVerifyInfo(context, verifyUrl, json)
                        Log.w(TAG, "fetchInfo: $response")
                        // A null response (fetch failure or non-200 HTTP status) and an empty body
                        // both give an empty list, so that batch deletes nothing.
                        val deletePaths = response?.let { body ->
                            if (body.isEmpty()) {
                                return@let mutableListOf<String>()
                            }
                            try {
                            val jsonObject = JSONObject(body)
                            val deleteList = mutableListOf<String>()
                            // Any single batch answering code 200 marks the whole run successful,
                            // even if other batches failed.
                            if (jsonObject.optInt("code") == 200) {
                                success = true
                                // "data" holds a JSON array as a string; the first key of each
                                // element is the path, e.g. [{"/a/man/3/x": …}] yields
                                // "/a/man/3/x". An element with no keys makes next() throw, the
                                // catch below runs, and the whole batch becomes empty.
                                jsonObject.optString("data").takeIf { it.isNotEmpty() }?.let { data ->
                                    val array = JSONArray(data)
                                    for (index in 0 until array.length()) {
                                        array.getJSONObject(index).keys().next().let {
                                            deleteList.add(it)
                                        }
                                    }
                                }
                            } else {
                                // A JSON code other than 200 is reported and the batch contributes
                                // an empty list.
                                ErrorReporter.getInstance().logException(context, NetworkErrorException("verify json code error"))
                            }
                            deleteList
                            } catch (e: Exception) {
                                Log.e(TAG, "verify parse error $e")
                                mutableListOf<String>()
                            }
                        } ?: run {
                            mutableListOf<String>()
                        }

                        emit(deletePaths)
                    }
                }
                .toList()
                .flatten()
            // The time saved is the one read before hashing, and it is stored only after all
            // batches have finished.
            if (success) {
                ScaleSettings.saveVerifyTime(context, currentTime, gender, version)
            }
            // With an empty list this returns at once.
            deleteDirtyFiles(context, deletedFiles, isMale, baseDataFile)
        }
    }

    /**
     * Entries are matched by their last path segment only. The base data file is deleted and marked
     * not OK, but it is not re-queued here. Every other match is deleted and
     * queued for download again in one step.
     */
    private fun deleteDirtyFiles(context: Context, fixList: List<String>, isMale: Boolean, baseDataFile: File) {
        Log.e(TAG, "deleteDirtyFile: $fixList")
        if (fixList.isEmpty()) return
        val fixedFiles = mutableListOf<String>()
        // An exception on any entry stops the remaining entries, but names gathered up to that
        // point are still re-queued below.
        try {
            fixList.forEach { filePath ->
                val parts = filePath.split("/")
                if (parts.isNotEmpty()) {
                    // For "/p/man/3/hello" the last segment is "hello", which is the same name
                    // given to AudioFileManager.getAudioFile.
                    val lastPart = parts[parts.size - 1]
                    if (lastPart == baseDataFile.name) {
                        baseDataFile.delete()
                        ScaleSettings.setAudioBaseZipNotOk(context,isMale)
                        Log.e(TAG, "deleteDirtyFile: setAudioBaseZipNotOk")
                        ErrorReporter.getInstance().logException(context, VerifyError("setAudioBaseZipNotOk: $baseDataFile"))
                    }else{
                        fixedFiles.add(lastPart)
                        val file = AudioFileManager.getAudioFile(context, lastPart, isMale)
                        file.delete()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (fixedFiles.isNotEmpty()) {
            Log.w(TAG, "try to download error resource again")
            // All flagged audio names go into one download step with the current time and an empty
            // second list.
            DownloadTracker.trackSingleAction(DownloadStepInfo(System.currentTimeMillis(), fixedFiles.toList(), ArrayList<String>(), isMale))
        }

        Log.i("audio_delete", fixList.toString())
        // The full list, base data file included, is reported after the deletions.
        ErrorReporter.getInstance().logException(context, VerifyError("audio_delete: $fixList"))
    }

    /**
     * Produces {"pathlist":[{path:hash}, …]}, keeping the batch order.
     */
    private fun toPathListJson(fileInfoList: List<Pair<String, String>>): String {
        val root = JSONObject()
        val array = JSONArray()
        fileInfoList.forEachIndexed { index, (key, value) ->
            val fileObj = JSONObject().apply { put(key, value) }
            array.put(index, fileObj)
        }
        root.put("pathlist", array)
        return root.toString()
    }

    /**
     * POSTs the JSON and returns the body only on HTTP 200; every other outcome returns null after
     * reporting where shown, and the timeouts are 20 s to connect and 30 s to read.
     */
    private fun fetchVerifyInfo(context: Context, urlStr: String, json: String): String? {
        var os: OutputStream? = null
        var payInputStream: InputStream? = null
        var payReader: BufferedReader? = null
        var conn: HttpURLConnection? = null
        try {
            val url = URL(urlStr)
            conn = (url.openConnection() as HttpURLConnection).apply {
                doOutput = true
                doInput = true
                connectTimeout = 20000
                readTimeout = 30000
                requestMethod = "POST"
                setRequestProperty("Content-Type", "application/json")
                setRequestProperty("Charset", "utf-8")
            }
            os = conn.outputStream
            // The body is written before responseCode is read, since reading the code is what
            // sends the request.
            os.write(json.toByteArray(Charsets.UTF_8))

            val responseCode = conn.responseCode
            if (HttpURLConnection.HTTP_OK == responseCode) {
                payInputStream = conn.inputStream
                // InputStreamReader without a charset uses the platform default, which is UTF-8 on
                // Android.
                payReader = BufferedReader(InputStreamReader(payInputStream))
                // Returning here still runs the finally block, which closes the streams and
                // disconnects.
                return payReader.readText()
            } else {
                // Non-200 statuses fall through to the null return after cleanup.
                ErrorReporter.getInstance().logException(context, NetworkErrorException("verify server code error [$responseCode]"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "fetch error $e")
            ErrorReporter.getInstance().logException(context, NetworkErrorException("verify fetch error", e))
            try {
                payReader?.close()
            } catch (ioException: IOException) {
                ioException.printStackTrace()
            }
            e.printStackTrace() // Log the exception
            return null
        } catch (e: Error) {
            Log.e(TAG, "fetch error $e")
            try {
                payReader?.close()
            } catch (ioException: IOException) {
                ioException.printStackTrace()
            }
            e.printStackTrace() // Log the exception
            return null
        } finally {
            try {
                os?.flush()
                os?.close()
                payInputStream?.close()
                conn?.disconnect()
            } catch (ioException: IOException) {
                ioException.printStackTrace()
            }
            try {
                payReader?.close()
            } catch (ioException: IOException) {
                ioException.printStackTrace()
            }
        }
        // Reached only for a non-200 status.
        return null
    }


}
