/*
 * Maps user roles to their numeric codes and parses either a code or a name back to a role.
 */
package com.lordemex.common.models;

public enum RoleModel
{
    UNKNOWN(0),
    USER(1),
    AUTHOR(5),
    SUPER(6);

    public static final String TAG = RoleModel.class.getSimpleName();

    public int value;

    RoleModel(int value)
    {
        this.value = value;
    }

    /**
     * Codes other than 1, 5 and 6 fall through the default into case 0 and give UNKNOWN, so the
     * result is never null.
     */
    public static RoleModel parseValue(int val)
    {
        RoleModel role = null;
        switch (val)
        {
            case 1:
                role = USER;
                break;

            case 5:
                role = AUTHOR;
                break;

            case 6:
                role = SUPER;
                break;

            default:

            case 0:
                role = UNKNOWN;
        }
        return role;
    }

    /**
     * Matches constant names ignoring case; unmatched text gives UNKNOWN, while null throws.
     */
    public static RoleModel parseValue(String val)
    {
        if(val.equalsIgnoreCase(UNKNOWN.name()))
            return UNKNOWN;
        else if(val.equalsIgnoreCase(USER.name()))
            return USER;
        else if(val.equalsIgnoreCase(AUTHOR.name()))
            return AUTHOR;
        else if(val.equalsIgnoreCase(SUPER.name()))
            return SUPER;

        return UNKNOWN;
    }

    @Override
    public String toString()
    {
        // Prints the code, such as 5 for AUTHOR, so use name() for the text form.
        return Integer.toString(value);
    }
}
