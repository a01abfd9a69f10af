// Stands in for the office framework type com.privenex.office.evengine.E: the engine's constant groups.
package com.privenex.office.evengine;

public interface E {
    interface EV_CELL_INSERT_DELETE {
    }

    interface EV_DOCTYPE {
    }

    interface EV_EDIT_CURSOR_MODE {
    }

    interface EV_EDIT_OBJECT_TYPE {
    }

    interface EV_GUI_EVENT {
    }

    interface EV_MOVE_TYPE {
    }

    interface EV_PEN_MODE {
    }

    interface EV_STATUS {
    }

}
