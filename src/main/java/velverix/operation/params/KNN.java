/*
 * Parameters of a k-nearest-neighbour query: k, which is read with no default, and from, which
 * defaults to 0.
 */
package velverix.operation.params;

import velverix.operation.AbstractOperation;
import velverix.utility.proxy.annotations.Get;

public interface KNN extends AbstractOperation {

    @Get(field = "k")
    int getK();

    default void setK(int k) {
        // Writes into the operation's parameters, so later getK calls see the new k.
        getParams().setField("k", k);
    }

    @Get(field = "from")
    int getFrom(int defaultVal);
    default int getFrom() {return getFrom(0);}
}
