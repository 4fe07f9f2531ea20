/*
 * An empty public class that declares no fields, methods or constructors.
 */
package ites.alchemist.rocmenuappdb.dbproviders;

public class changepassword {}
