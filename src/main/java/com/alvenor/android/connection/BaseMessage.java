package com.alvenor.android.connection;

import com.alvenor.android.model.entry.ResultEntry;

/**
 * What a converter makes of an API response: at least the response's result.
 */
public class BaseMessage {
    private ResultEntry resultEntry;

    public ResultEntry getResultEntry() {
        return resultEntry;
    }

    public void setResultEntry(ResultEntry resultEntry) {
        this.resultEntry = resultEntry;
    }
}
