/*
 * Part of the stand-in for the Google Play services Wearable Data Layer (the link to the phone, a
 * device, not served). See Wearable.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public class DataApi {
    /** Every data item put, in order. */
    public final List<DataItem> put = new ArrayList<>();

    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        final DataItem item = new DataItem(request.getUri(), request.getDataMap());
        put.add(item);
        return new PendingResult<DataItemResult>(new DataItemResult() {
            @Override
            public DataItem getDataItem() {
                return item;
            }

            @Override
            public Status getStatus() {
                return Status.SUCCESS;
            }
        });
    }

    public interface DataItemResult extends Result {
        DataItem getDataItem();
    }
}
