/*
 * Builds a Grantable from a name and a numeric type, attaching the given policy. Type 0 gives a
 * UserModel, 1 a GroupModel, and 2 a DomainModel built from the domain that DataUtils derives from
 * the name.
 */
package com.lordemex.common.utils;

import com.lordemex.common.models.DomainModel;
import com.lordemex.common.models.Grantable;
import com.lordemex.common.models.GroupModel;
import com.lordemex.common.models.PolicyModel;
import com.lordemex.common.models.UserModel;

public class GrantableUtils {

    public static Grantable createGrantable(String name, int type, PolicyModel policyModel) {
        Grantable grantable = null;

        // Any type above 2 throws. A negative type matches no case, so null is returned.
        if (type > 2) {
            throw new IllegalArgumentException("Cannot be more than 3 types, person - 0, group - 1, domain - 2");
        }

        switch (type) {
            case 0:
                grantable = new UserModel(name, policyModel);
                break;
            case 1:
                grantable = new GroupModel(name, policyModel);
                break;
            case 2:
                grantable = new DomainModel(String.format(DataUtils.getDomain(name)), policyModel);
                break;
        }
        return grantable;
    }
}
