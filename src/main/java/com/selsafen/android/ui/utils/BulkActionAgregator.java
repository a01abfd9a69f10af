/*
 * Gathers the outcomes of several asynchronous actions, one per item, and reports them together.
 * The constructor registers every item with a null placeholder. Each onSuccess or onError call
 * replaces that placeholder with an ActionResult and rescans the map, and once no placeholder
 * remains, the callback receives the whole map.
 */
package com.selsafen.android.ui.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BulkActionAgregator<Item, ResultType, ErrorType> {

    public static class ActionResult<R, E> {
        private boolean isSuccess;
        private R success;
        private E error;

        public ActionResult(boolean isSuccess, R success, E error) {
            this.isSuccess = isSuccess;
            this.success = success;
            this.error = error;
        }

        public boolean isSuccess() {
            return isSuccess;
        }

        public R getResult() {
            return success;
        }

        public E getError() {
            return error;
        }
    }

    public interface AgregationCallback<Item, V> {
        void onActionsFinished(Map<Item, V> result);
    }

    private AgregationCallback<Item, ActionResult<ResultType, ErrorType>> callback;
    private Map<Item, ActionResult<ResultType, ErrorType>> resultMap = new HashMap<>();

    /**
     * Equal items collapse into one map key, so duplicates need only one report; with an empty
     * list the callback never fires, because the check runs only after a report.
     */
    public BulkActionAgregator(List<Item> items, AgregationCallback<Item, ActionResult<ResultType, ErrorType>> callback) {
        this.callback = callback;
        for (Item item : items) {
            resultMap.put(item, null);
        }
    }

    public void onError(Item item, ErrorType error) {
        resultMap.put(item, new ActionResult<ResultType, ErrorType>(false, null, error));
        checkIfAllCollected();
    }

    public void onSuccess(Item item, ResultType result) {
        resultMap.put(item, new ActionResult<>(true, result, null));
        checkIfAllCollected();
    }

    private void checkIfAllCollected() {
        Iterator<Map.Entry<Item, ActionResult<ResultType, ErrorType>>> iterator = resultMap.entrySet().iterator();
        while(iterator.hasNext()) {
            if (iterator.next().getValue() == null) return;
        }
        // The live internal map is passed; any later report, whether repeated or for an
        // unregistered item, finds no null and fires the callback again.
        callback.onActionsFinished(resultMap);
    }

}
