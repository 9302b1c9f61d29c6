// Small working replacement for the NetEase LDNetDiagnoService library's listener (library not
// bundled): receives the progress log lines and the finished SNetConfig, both on the main thread.
package com.s.netease.LDNetDiagnoService;

import com.s.core.entity.SNetConfig;

public interface LDNetDiagnoListener {

    /**
     * Called once when the diagnosis has ended, successful or not.
     */
    void OnNetDiagnoFinished(SNetConfig netConfig);

    /**
     * Called with each log line while the diagnosis runs.
     */
    void OnNetDiagnoUpdated(String log);
}
