/*
 * Turns an APIResponse into either its data or a thrown Exception. Callers can then use ordinary
 * try and catch instead of matching the response cases.
 */
package app.landadex.manager.network.api;

import app.landadex.manager.network.utils.APIResponse;

import kotlin.NoWhenBranchMatchedException;

/**
 * Returns the data of a successful APIResponse,
 * or throws an Exception describing the error.
 */
public abstract class LandadexAPIKt {
    public static final Object successOrThrow(
            APIResponse response,
            String name
    ) throws Exception {
        if (response instanceof APIResponse.Success) {
            return ((APIResponse.Success) response).getData();
        } else if (response instanceof APIResponse.Error) {
            // Both error cases keep the original error as the cause. For example, name "patches"
            // gives "Failed fetching patches: " followed by the cause's message.
            throw new Exception("Failed fetching " + name + ": " + ((APIResponse.Error) response).getError().getMessage(), ((APIResponse.Error) response).getError());
        } else if (response instanceof APIResponse.Failure) {
            throw new Exception("Failed fetching " + name + ": " + ((APIResponse.Failure) response).getError().getMessage(), ((APIResponse.Failure) response).getError());
        }
        // Reached by any response that is none of the three cases, including null, since
        // instanceof is false for null.
        throw new NoWhenBranchMatchedException();
    }
}
