/*
 * Plain holder of package-private short and byte arrays, with no methods and no initial values.
 */
package com.briviro.hjdt;

public class Animation {

	short nFra[];
	short mod[];
	short cBoxL[][];
	short cBoxR[][];
	short aBoxL[][];
	short aBoxR[][];
	short fra[][];
	byte res_img[];
	short act[][];
	
}
