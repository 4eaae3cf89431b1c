// Plain stand-in for the platform's sign-in service (not rebuilt here): every sign-in is accepted with a fresh
// token, and the session is "{user}:<id>".
package taurus.client.business;

import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;

import java.util.UUID;

public class AccountBusiness {
    private String session = "";

    public ITObject idPasswordLogin(int id, String password) {
        session = "{user}:" + id;
        ITObject object = TObject.newInstance();
        object.putString("token", UUID.randomUUID().toString());
        return object;
    }

    public String getSession() {
        return session;
    }
}
