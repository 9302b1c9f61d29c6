/*
 * Holds device and GPU facts that its user fills in, and toString serializes them into one JSON
 * object with one key per field, named the same. Strings start as "", flags as false and sizes as
 * 0, so a field that was never filled still appears with that default. The object has no checks of
 * its own: whatever is assigned to the public fields is what gets sent.
 */
package org.ixbetra.SDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device and GPU facts that IxbetraCollector gathers. toString gives the JSON object that is sent,
 * one key per field, named as the field.
 */
public class IxbetraDeviceInfo {

    /**
     * A field set to null is dropped from the JSON, because JSONObject.put removes the key when
     * given a null value. The "" defaults keep every key present.
     */
    public String model = "";
    public String systemVersion = "";
    public String onlyId = "";
    public String cpuModel = "";
    public String packageName = "";

    public String gpuRender = "";
    public String gpuVendor = "";
    public String glVersion = "";
    /**
     * false is both the default and the value for "not supported", so a flag that was never filled
     * reads as unsupported in the output.
     */
    public boolean isSupportETC1 = false;
    public boolean isSupportPVRTC = false;
    public boolean isSupportATITC = false;
    public boolean isSupportS3TC = false;
    public boolean isSupportETC2 = false;
    public boolean isSupportASTC = false;
    public boolean isSupportNPOT = false;
    public boolean isSupportVAO = false;
    public int maxTextureSize = 0;
    public int maxTextureUnits = 0;

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("model", model);
            json.put("systemVersion", systemVersion);
            json.put("onlyId", onlyId);
            json.put("cpuModel", cpuModel);
            json.put("packageName", packageName);
            json.put("gpuRender", gpuRender);
            json.put("gpuVendor", gpuVendor);
            json.put("glVersion", glVersion);
            json.put("isSupportETC1", isSupportETC1);
            json.put("isSupportPVRTC", isSupportPVRTC);
            json.put("isSupportATITC", isSupportATITC);
            json.put("isSupportS3TC", isSupportS3TC);
            json.put("isSupportETC2", isSupportETC2);
            json.put("isSupportASTC", isSupportASTC);
            json.put("isSupportNPOT", isSupportNPOT);
            json.put("isSupportVAO", isSupportVAO);
            json.put("maxTextureSize", maxTextureSize);
            json.put("maxTextureUnits", maxTextureUnits);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns compact JSON text with no whitespace, keyed as the puts above.
        return json.toString();
    }
}
