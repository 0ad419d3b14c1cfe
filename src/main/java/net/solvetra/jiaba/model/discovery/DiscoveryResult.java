/*
 * Response type whose items payload is a DiscoveryResultItems; it adds nothing to
 * ResponseResultBase.
 */
package net.solvetra.jiaba.model.discovery;

import net.solvetra.jiaba.model.basemodel.ResponseResultBase;

public class DiscoveryResult extends ResponseResultBase<DiscoveryResultItems> {


}
