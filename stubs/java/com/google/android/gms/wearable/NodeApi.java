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

public class NodeApi {
    /** Ids of the phone nodes that are connected now; a test fills it. */
    public final List<String> connectedNodeIds = new ArrayList<>();

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        final List<Node> nodes = new ArrayList<>();
        for (String id : connectedNodeIds) {
            nodes.add(new Node(id));
        }
        return new PendingResult<GetConnectedNodesResult>(new GetConnectedNodesResult() {
            @Override
            public List<Node> getNodes() {
                return nodes;
            }

            @Override
            public Status getStatus() {
                return Status.SUCCESS;
            }
        });
    }

    public interface GetConnectedNodesResult extends Result {
        List<Node> getNodes();
    }
}
