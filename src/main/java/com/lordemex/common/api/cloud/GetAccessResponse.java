package com.lordemex.common.api.cloud;

import com.google.gson.GsonBuilder;
import com.lordemex.common.models.DomainModel;
import com.lordemex.common.models.Grantable;
import com.lordemex.common.models.GroupModel;
import com.lordemex.common.models.PolicyModel;
import com.lordemex.common.models.UserModel;
import com.lordemex.common.virt.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds every access entry returned for a document. Only entries whose state is "GRANTED" become
 * Grantables.
 */
public class GetAccessResponse {

    /**
     * Gson fills these fields by reflection from JSON keys of the same name. Missing keys leave
     * them null, 0 or false.
     */
    private static class AccessItem {
        private String docId;
        private String state;
        private String type;
        private String resourceName;
        private long startTime;
        private long endTime;
        private boolean enableSharing;
        private PolicyModel policyDetail;
        private List<String> sharingPolicies; // IDs of the policies available for resharing.

        protected boolean isGranted(){
            // Exact, case-sensitive match. state must be present in the JSON, or this call throws.
            return state.equals("GRANTED");
        }

        /***
         * For the purpose of sharing, a policyDetail should contain a list of policies that
         * can be shared.So we contain a list of all the policies, and use a list of ids sent
         * along with each grant to look up these policies. The response of get access response
         * may contain policies which we just don't need and shouldn't be a part of our grants.
         * @param allPolicies all known policies to look the sharing policy ids up in
         */
        void resolvePolicies(List<PolicyModel> allPolicies){
            List<PolicyModel> possiblePolicies = new ArrayList<>();

            // When sharing is disabled, policyDetail is left as received.
            if(!enableSharing) return; // We don't want to add extra sharing policies if we aren't
                // allowed to share this item.

            for (PolicyModel p : allPolicies){
                // sharingPolicies and policyDetail must be non-null whenever enableSharing is
                // true. The result follows the order of allPolicies: ids ["a","c"] against
                // policies a, b, c give a, c.
                if(this.sharingPolicies.contains(p.policyId)){
                    possiblePolicies.add(p);
                }
            }

            policyDetail.setSharingPolicies(possiblePolicies);
        }

        /**
         * type must exactly match DOMAIN, USER or GROUP; anything else throws. Times are epoch
         * milliseconds, so an absent value of 0 becomes the epoch itself.
         */
        protected Grantable convertToGrantable() throws Exception {
            Grantable retval = null;

            if(type.equals(UpdateAccessRequest.ResourceType.DOMAIN.name())) {
                retval = new DomainModel(this.resourceName, policyDetail);
            } else if(type.equals(UpdateAccessRequest.ResourceType.USER.name())) {
                retval = new UserModel(this.resourceName, policyDetail);
            } else if(type.equals(UpdateAccessRequest.ResourceType.GROUP.name())){
                retval = new GroupModel(this.resourceName, policyDetail);
            } else{
                throw new Exception("Unknown grantable");
            }
            retval.setStartTime(new Date(this.startTime));
            retval.setEndTime(new Date(this.endTime));
            return retval;
        }

    }

    /**
     * The top-level JSON must be an array. Each element is re-serialized and parsed by Gson, then
     * resolved against allPolicies. Any failure, including null input, is rethrown as a
     * RuntimeException, so a partial list is never returned.
     */
    public static GetAccessResponse fromJson(String jsonString, List<PolicyModel> allPolicies) {

        List<AccessItem> items = new ArrayList<>();

        try {
            JSONArray jArray = new JSONArray(jsonString);

            for (int iterator = 0; iterator < jArray.length(); iterator++) {
                String JsonStr = jArray.getJSONObject(iterator).toString();
                AccessItem item = new GsonBuilder().create().fromJson(JsonStr, AccessItem.class);
                // adding accessItem to the List
                item.resolvePolicies(allPolicies);
                items.add(item);
            }
        } catch (JSONException jex){
            throw new RuntimeException(jex);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }

        return new GetAccessResponse(items);

    }

    List<AccessItem> mAccesses;

    public GetAccessResponse(List<AccessItem> items){
        mAccesses = items;
    }
    /**
     * Builds a new list on each call. Entries that fail conversion are logged and dropped, so the
     * list can be shorter than the number of granted entries.
     */
    public List<Grantable> getGrantItems(){
        List<Grantable> items = new ArrayList<>();
        for(AccessItem i : mAccesses){
            if(!i.isGranted()){
                continue;
            }
            try {
                items.add(i.convertToGrantable());
            }catch (Throwable e){
                Utils.logE(e);
            }
        }
        return items;
    }
}
