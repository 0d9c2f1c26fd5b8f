/*
 * Sends a user feedback message as a JSON POST to an address that DownloadServer builds.
 * sendFeedback builds the payload, adding the app's package name and version name taken from
 * AppContextHolder, then posts it and drops the result. postJson returns "success" only when the
 * HTTP status and the body's code field are both 200, and null in every other case. Errors are
 * printed and not thrown.
 */
package feedback

import logging.Logger
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject
import appcontext.AppContextHolder
import download.DownloadServer

object FeedbackSender {
    /**
     * This is a getter, so DownloadServer.url is called again on each read rather than once when
     * the object is first used.
     */
    private val BASE_URL get() = DownloadServer.url("tts/feedback")

    private fun buildPayload(content: String): String {
        val jsonObject = JSONObject()
        val jsonArray = JSONArray()
        val jsonObject1 = JSONObject()
        jsonObject1.put("verifyInfo", content)

        // The message becomes the verifyInfo field of the only element of pathlist, for example
        // {"pathlist":[{"verifyInfo":"hi"}]}.
        jsonArray.put(0, jsonObject1)
        jsonObject.put("pathlist", jsonArray)

        // If the package lookup throws, the payload is still sent: without pkg and version, or
        // with pkg alone when only the version lookup failed.
        try {
            jsonObject.put("pkg", AppContextHolder.get().packageName)
            jsonObject.put("version", AppContextHolder.get().let { it.packageManager.getPackageInfo(it.packageName, 0).versionName })
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return jsonObject.toString()
    }

    /**
     * post $data json data to $url
     *
     * @param url api url
     * @param data json string data
     * @return "success", or null on failure
     */
    private fun postJson(url: String, data: String): String? {
        Logger.debug("post data: $data")

        var connection: HttpURLConnection? = null
        var out: OutputStream? = null
        var responseStream: InputStream? = null
        var reader: BufferedReader? = null

        try {
            val mUrl = URL(url);
            connection = mUrl.openConnection() as HttpURLConnection
            connection.run {
                doOutput = true
                doInput = true
                connectTimeout = 20000
                readTimeout = 30000
                requestMethod = "POST"
                setRequestProperty("Content-Type", "application/json")
                setRequestProperty("Charset", "utf-8")
            }
            out = connection.outputStream
            // toByteArray with no argument encodes as UTF-8, which matches the Charset header set
            // above.
            out.write(data.toByteArray())
            val responseCode = connection.responseCode
            if (HttpURLConnection.HTTP_OK == responseCode) {
                responseStream = connection.inputStream
                reader = BufferedReader(InputStreamReader(responseStream))
                val result = reader.readText()

                val responseJson = JSONObject(result)
                val respCode = responseJson.optInt("code")
                // The body's code must also be 200. optInt reads a missing code as 0, so a body
                // without it counts as a failure.
                if (respCode != HttpURLConnection.HTTP_OK) {
                    Logger.debug("feed back post error $responseCode")
                    return null
                }

                Logger.debug("feed back post success")
                return "success"
            }
            Logger.debug("feed back post error $responseCode")
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        } finally {
            // The output, the response stream and the reader are each closed in their own
            // block, so a failure in one still lets the others run before disconnecting.
            try {
                out?.flush()
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                responseStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                reader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            connection?.disconnect()

        }
        return null
    }

    fun sendFeedback(msg: String) {
        val url = BASE_URL
        val payload = buildPayload(msg)
        // The result of postJson is discarded, so the caller gets no sign of failure. The call
        // runs on the caller's thread and can block for up to the connect and read timeouts.
        postJson(url, payload)
    }
}
