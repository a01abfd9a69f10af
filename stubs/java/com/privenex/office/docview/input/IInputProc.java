// Stands in for the office framework type com.privenex.office.docview.input.IInputProc: a view that owns a key handler.
package com.privenex.office.docview.input;

public interface IInputProc {
    InputOnKeyProc getInputOnKeyProc();
}
