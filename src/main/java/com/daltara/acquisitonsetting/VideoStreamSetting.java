/*
 * Reads video-stream settings from a networked device's web pages over HTTP. getServerContext
 * posts to a URL with Basic credentials taken from system properties and returns the response body
 * only on status 200; any other status, a missing body or an HTTP or I/O exception gives null.
 * getProperty fetches wizardvideo.asp and cuts fixed field positions out of its first four
 * brace-delimited records. getResolution fetches media.asp and splits one quoted JavaScript value.
 * The host for both comes from the device.address property, and the two public getters simply
 * delegate, returning null when the fetch fails.
 */
package com.daltara.acquisitonsetting;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class VideoStreamSetting {

	// fetches the page body used for getting property and resolution
	private String getServerContext(String url_realm) {
		// A new client is built on every call and shut down at its end, so no connection or session
		// is kept between calls.
		HttpClient httpClient = new DefaultHttpClient();

		try {
			HttpPost httpPost = new HttpPost(url_realm);

			// The scope's account: settings device.user and device.password
			UsernamePasswordCredentials creds = new UsernamePasswordCredentials(
					System.getProperty("device.user", "admin"), System.getProperty("device.password", "PASSWORD"));
			// BasicScheme.authenticate builds the Authorization header up front, so credentials go
			// with the first request instead of waiting for a 401 challenge; false marks it as a
			// server header, not a proxy header.
			Header bs = BasicScheme.authenticate(creds, "UTF-8", false);
			httpPost.addHeader(bs);

			HttpResponse response = httpClient.execute(httpPost);

			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity mHttpEntity = response.getEntity();
				if (mHttpEntity != null) {
					String mContext = EntityUtils.toString(mHttpEntity);
					return mContext;
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the early return of the body, so the connection
			// manager is shut down once the body has already been read into a String.
			httpClient.getConnectionManager().shutdown();
		}

		return null;

	}

	// get video stream information by parsing http://10.10.1.1/wizardvideo.asp

	// parse result to extract video_code video_size blur_level picture_quality
	// outcome term: parsedResult stores four videoSource = (video code; blur
	// level; picture quality;resolution-width;resolution-height)

	private String[] getProperty() {
		String[] parsedResult = null;
		String url_realm = "http://" + System.getProperty("device.address", "10.10.1.1") + "/wizardvideo.asp";
		String mContext = getServerContext(url_realm);

		if (mContext == null)
			return null;

		// Keeps the text between the first '[' and the first ']'; if either is missing or ']'
		// comes first, substring throws, and that exception is not caught here.
		String mJson = mContext.substring(mContext.indexOf("[") + 1,
				mContext.indexOf("]"));

		int index1 = mJson.indexOf("{");
		int index2 = mJson.indexOf("}");
		String mSubString = mJson.substring(index1 + 1, index2);
		// Each record must have at least eight comma-separated fields, since indexes 1, 3, 4, 6
		// and 7 are read, and no value may itself contain a comma.
		String[] mStr = mSubString.split(",");

		// Worked example: the field ` name: "abc"` splits at ':' into ` name` and ` "abc"`, and
		// substring(2, length - 1) drops the leading space and quote and the trailing quote,
		// leaving abc.
		String[] mStr_temp = mStr[1].split(":");
		String videoSource1_code = mStr_temp[1].substring(2,
				mStr_temp[1].length() - 1);
		mStr_temp = mStr[6].split(":");
		String videoSource1_blurLevle = mStr_temp[1].substring(2,
				mStr_temp[1].length() - 1);
		mStr_temp = mStr[7].split(":");
		String videoSource1_picQuality = mStr_temp[1].substring(2,
				mStr_temp[1].length() - 1);
		mStr_temp = mStr[3].split(":");
		// Width and height must be numeric after trimming, otherwise Integer.parseInt throws
		// NumberFormatException to the caller.
		int videoSource1_Width = Integer.parseInt(mStr_temp[1].substring(2,
				mStr_temp[1].length() - 1));
		mStr_temp = mStr[4].split(":");
		int videoSource1_Height = Integer.parseInt(mStr_temp[1].substring(2,
				mStr_temp[1].length() - 1));

		// Each next record is searched from the previous closing brace, so records are taken in
		// page order; the '}' search starts one past it so the same brace is not found again.
		int index3 = mJson.indexOf("{", index2);
		int index4 = mJson.indexOf("}", index2 + 1);
		mSubString = mJson.substring(index3 + 1, index4);
		mStr = mSubString.split(",");

		mStr_temp = mStr[1].split(":");
		String videoSource2_code = mStr_temp[1].substring(2,
				mStr_temp[1].length() - 1);
		mStr_temp = mStr[6].split(":");
		String videoSource2_blurLevle = mStr_temp[1].substring(2,
				mStr_temp[1].length() - 1);
		mStr_temp = mStr[7].split(":");
		String videoSource2_picQuality = mStr_temp[1].substring(2,
				mStr_temp[1].length() - 1);
		mStr_temp = mStr[3].split(":");
		int videoSource2_Width = Integer.parseInt(mStr_temp[1].substring(2,
				mStr_temp[1].length() - 1));
		mStr_temp = mStr[4].split(":");
		int videoSource2_Height = Integer.parseInt(mStr_temp[1].substring(2,
				mStr_temp[1].length() - 1));

		int index5 = mJson.indexOf("{", index4);
		int index6 = mJson.indexOf("}", index4 + 1);
		mSubString = mJson.substring(index5 + 1, index6);
		mStr = mSubString.split(",");

		mStr_temp = mStr[1].split(":");
		String videoSource3_code = mStr_temp[1].substring(2,
				mStr_temp[1].length() - 1);
		mStr_temp = mStr[6].split(":");
		String videoSource3_blurLevle = mStr_temp[1].substring(2,
				mStr_temp[1].length() - 1);
		mStr_temp = mStr[7].split(":");
		String videoSource3_picQuality = mStr_temp[1].substring(2,
				mStr_temp[1].length() - 1);
		mStr_temp = mStr[3].split(":");
		int videoSource3_Width = Integer.parseInt(mStr_temp[1].substring(2,
				mStr_temp[1].length() - 1));
		mStr_temp = mStr[4].split(":");
		int videoSource3_Height = Integer.parseInt(mStr_temp[1].substring(2,
				mStr_temp[1].length() - 1));

		int index7 = mJson.indexOf("{", index6);
		int index8 = mJson.indexOf("}", index6 + 1);
		mSubString = mJson.substring(index7 + 1, index8);
		mStr = mSubString.split(",");

		mStr_temp = mStr[1].split(":");
		String videoSource4_code = mStr_temp[1].substring(2,
				mStr_temp[1].length() - 1);
		mStr_temp = mStr[6].split(":");
		String videoSource4_blurLevle = mStr_temp[1].substring(2,
				mStr_temp[1].length() - 1);
		mStr_temp = mStr[7].split(":");
		String videoSource4_picQuality = mStr_temp[1].substring(2,
				mStr_temp[1].length() - 1);
		mStr_temp = mStr[3].split(":");
		int videoSource4_Width = Integer.parseInt(mStr_temp[1].substring(2,
				mStr_temp[1].length() - 1));
		mStr_temp = mStr[4].split(":");
		int videoSource4_Height = Integer.parseInt(mStr_temp[1].substring(2,
				mStr_temp[1].length() - 1));

		// Fields are joined in the order code, blur, quality, width, height, which differs from
		// the order they were read (fields 1, 6, 7, 3, 4).
		parsedResult = new String[4];
		parsedResult[0] = videoSource1_code + ";" + videoSource1_blurLevle
				+ ";" + videoSource1_picQuality + ";" + videoSource1_Width
				+ ";" + videoSource1_Height;

		parsedResult[1] = videoSource2_code + ";" + videoSource2_blurLevle
				+ ";" + videoSource2_picQuality + ";" + videoSource2_Width
				+ ";" + videoSource2_Height;

		parsedResult[2] = videoSource3_code + ";" + videoSource3_blurLevle
				+ ";" + videoSource3_picQuality + ";" + videoSource3_Width
				+ ";" + videoSource3_Height;

		parsedResult[3] = videoSource4_code + ";" + videoSource4_blurLevle
				+ ";" + videoSource4_picQuality + ";" + videoSource4_Width
				+ ";" + videoSource4_Height;

		return parsedResult;
	}

	/**
	 * Returns four strings, one per record, or null if the page could not be fetched.
	 */
	public String[] getVideoProperty() {

		return getProperty();

	}

	// get video stream information by parsing http://10.10.1.1/media.asp:
	// the quoted text of "var cameraList" split at '#'

	private String[] getResolution() {
		String[] parsedResult;
		String url_realm = "http://" + System.getProperty("device.address", "10.10.1.1") + "/media.asp";
		String mContext = getServerContext(url_realm);

		if (mContext == null)
			return null;

		// Both markers must be present with "var cameraList" first, or substring throws.
		int indexResolutionStart = mContext.indexOf("var cameraList");
		int indexResolutionEnd = mContext.indexOf("var video_idx_save");
		String mResolutionSubString = mContext.substring(indexResolutionStart,
				indexResolutionEnd);
		// Takes the text between the first and last double quote in that slice; for `var
		// cameraList = "a#b#c";` this yields a#b#c.
		String FinalResult = mResolutionSubString.substring(
				mResolutionSubString.indexOf("\"") + 1,
				mResolutionSubString.lastIndexOf("\""));
		// String.split drops trailing empty strings, so a closing '#' adds no empty element; a#b#c
		// gives three elements.
		parsedResult = FinalResult.split("#");

		return parsedResult;
	}

	public String[] getVideoResolution() {
		return getResolution();
	}

}
