package com.quavorio.newkiosk.responseObjectModel;

import com.quavorio.newkiosk.dataObjectModel.Organization;

/**
 * The login and token-transform replies ({"KeyId", "CompanyGUID", "UserGUID"}) carry the same
 * fields, under the same JSON names, as Organization, so this reuses them.
 */
public class LoginResponseData extends Organization {
}
