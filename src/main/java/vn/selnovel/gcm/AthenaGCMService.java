/*
 * Empty class with no fields or methods.
 */
package vn.selnovel.gcm;

public class AthenaGCMService
{
}
