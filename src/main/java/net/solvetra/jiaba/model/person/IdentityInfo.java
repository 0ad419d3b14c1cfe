package net.solvetra.jiaba.model.person;

import java.util.List;

/**
 * My identity verification as submitted: name, id card number, the photos, and its status.
 */
public class IdentityInfo {

    private String identity_status;
    private String name;
    private String id_card;
    private List<CropPhotosInfo> pic;

    public String getIdentity_status() {
        return identity_status;
    }

    public String getName() {
        return name;
    }

    public String getId_card() {
        return id_card;
    }

    public List<CropPhotosInfo> getPic() {
        return pic;
    }
}
