// Stand-in for com.gu:option's UnitFunction (the net.rdrei dirchooser library needs it; the artifact
// is not served): a function with no result, called by Option.foreach.
package com.gu.option;

public interface UnitFunction<T> {
    void apply(T value);
}
