/*
 * Enum of three constraint values, with ordinals in declaration order.
 */
package unnamed;

public enum NetworkConstraint
{
    NETWORK_UNMETERED, 
    DEVICE_IDLE, 
    DEVICE_CHARGING;
}
