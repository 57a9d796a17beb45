// Stands in for the app's web service: answers the methods of POST /btm from the profiles and public tournaments it keeps.
package com.zallalio.server;

import com.zallalio.utils.connection.beans.BaseRequest;
import com.zallalio.utils.connection.beans.BaseResponse;
import com.zallalio.utils.connection.beans.CodeResponse;
import com.zallalio.utils.connection.beans.Permission;
import com.zallalio.utils.connection.beans.Profile;
import com.zallalio.utils.connection.beans.ProfileResponse;
import com.zallalio.utils.connection.beans.PublicTournament;
import com.zallalio.utils.connection.beans.PublicTournamentResponse;
import com.zallalio.utils.connection.beans.Purchase;
import com.zallalio.utils.connection.beans.PurchaseResponse;
import com.zallalio.utils.connection.beans.Sku;
import com.zallalio.utils.connection.beans.enums.Codes;
import com.zallalio.utils.connection.beans.enums.Messages;

import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The service behind POST /btm. It keeps the profiles with their passwords and e-mail addresses,
 * the sessions (the request's registration id, bound to the user whose credentials last came with
 * it) and the public tournaments with their data, owners and permissions. Profile requests are
 * authorised by the profile's user name and password, tournament requests by the session. Errors
 * of the tournament methods carry a Messages constant, which the screens show through the string
 * resource of that name; profile answers carry their text. Purchases are never paid here.
 */
public class WebService {

    /** Characters of a generated password */
    private static final String PASSWORD_CHARS = "abcdefghijkmnpqrstuvwxyz23456789";

    /** The profiles by upper-cased user name */
    private final Map<String, Profile> profiles = new LinkedHashMap<>();
    /** The user name key of each session token */
    private final Map<String, String> sessions = new HashMap<>();
    /** The shared tournaments, with their data */
    private final List<PublicTournament> tournaments = new ArrayList<>();
    /** The mails sent, each as {address, user name, text} */
    private final List<String[]> mails = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    /**
     * Answers one request. The response carries the request's method and the payload that
     * ServerClient.cacheResponse reads for it.
     */
    public synchronized BaseResponse answer(BaseRequest request) {
        final BaseResponse response = new BaseResponse();
        response.setMethod(request.getMethod());
        final String token = (String) get(request, "gcm");
        final Profile profile = (Profile) get(request, "profile");
        final PublicTournament tournament = (PublicTournament) get(request, "publicTournament");

        switch (request.getMethod()) {
            case PROFILE_FIND:
                response.setCodeResponse(findProfile(profile));
                break;
            case PROFILE_INSERT:
                response.setCodeResponse(insertProfile(profile, token));
                break;
            case PROFILE_RESET_PASSWORD:
                response.setCodeResponse(resetPassword(profile));
                break;
            case PROFILE_UPDATE:
                response.setCodeResponse(updateProfile(profile, token));
                break;
            case PROFILE_UPDATE_GCM:
                response.setCodeResponse(updateGcm(profile, token));
                break;
            case PROFILE_VERIFY:
                set(response, "profileResponse", verifyProfile(profile, token));
                break;
            case PURCHASE_ALL_SKUS:
            case PURCHASE_CONSUME:
            case PURCHASE_PAYLOAD:
            case PURCHASE_VERIFY:
                set(response, "purchaseResponse", answerPurchase(request));
                break;
            case TOURNAMENTS_DATA:
                set(response, "publicTournamentResponse", tournamentData(tournament, token));
                break;
            case TOURNAMENTS_RETRIEVE:
                set(response, "publicTournamentResponse", retrieveTournaments(tournament, token));
                break;
            case TOURNAMENTS_UPDATE:
                set(response, "publicTournamentResponse", updateTournament(tournament, token));
                break;
            case TOURNAMENTS_UPDATE_PERMISSIONS:
                set(response, "publicTournamentResponse", updatePermissions(tournament, token));
                break;
            default:
                // The version and server messages are not requested through POST.
                response.setCodeResponse(code(new CodeResponse(), Codes.ERROR, Messages.UNEXPECTED_ERROR, null));
                break;
        }
        return response;
    }

    /**
     * @return the mails sent, each as {address, user name, text}
     */
    public synchronized List<String[]> getSentMails() {
        return new ArrayList<>(mails);
    }

    /**
     * @return a copy of the stored profile of the user name, with its password; null when unknown
     */
    public synchronized Profile getProfile(String username) {
        final Profile stored = profiles.get(key(username));
        return stored != null ? stored.copy() : null;
    }

    /**
     * @return copies of the shared tournaments, with their data
     */
    public synchronized List<PublicTournament> getTournaments() {
        final List<PublicTournament> result = new ArrayList<>();
        for (PublicTournament tournament : tournaments) {
            result.add(tournament.copy());
        }
        return result;
    }

    /* Profiles */

    private CodeResponse findProfile(Profile profile) {
        final String username = profile != null ? profile.getUsername() : null;
        if (profiles.containsKey(key(username))) {
            return code(new CodeResponse(), Codes.SUCCESS, null, "The user " + username + " was found.");
        }
        return code(new CodeResponse(), Codes.ERROR, null, "The user " + username + " does not exist.");
    }

    private CodeResponse insertProfile(Profile profile, String token) {
        if (profile == null || isEmpty(profile.getUsername())) {
            return code(new CodeResponse(), Codes.ERROR, null, "A user name is needed.");
        }
        if (isEmpty(profile.getPassword())) {
            return code(new CodeResponse(), Codes.ERROR, null, "A password is needed.");
        }
        if (profiles.containsKey(key(profile.getUsername()))) {
            return code(new CodeResponse(), Codes.ERROR, null, "The user name " + profile.getUsername() + " is already taken.");
        }
        final Profile stored = profile.copy();
        stored.setNewPassword(null);
        profiles.put(key(stored.getUsername()), stored);
        bind(token, stored);
        return code(new CodeResponse(), Codes.SUCCESS, null, "The profile " + stored.getUsername() + " was created.");
    }

    /**
     * Logs in, and changes the password when a new one comes with the request.
     */
    private CodeResponse updateProfile(Profile profile, String token) {
        final CodeResponse response = new CodeResponse();
        final Profile stored = authenticate(profile, response);
        if (stored == null) {
            return response;
        }
        takeDevice(stored, profile);
        if (profile.getEmails() != null && !profile.getEmails().isEmpty()) {
            stored.setEmails(new ArrayList<>(profile.getEmails()));
        }
        bind(token, stored);
        if (!isEmpty(profile.getNewPassword())) {
            stored.setPassword(profile.getNewPassword());
            return code(response, Codes.SUCCESS, null, "The password of " + stored.getUsername() + " was changed.");
        }
        return code(response, Codes.SUCCESS, null, "Logged in as " + stored.getUsername() + ".");
    }

    /**
     * Sets a new password and mails it to the address chosen in the request, which must be one of
     * the profile's.
     */
    private CodeResponse resetPassword(Profile profile) {
        final String username = profile != null ? profile.getUsername() : null;
        final Profile stored = profiles.get(key(username));
        if (stored == null) {
            return code(new CodeResponse(), Codes.ERROR, null, "The user " + username + " does not exist.");
        }
        final String email = profile.getEmails() != null && !profile.getEmails().isEmpty() ? profile.getEmails().get(0) : null;
        boolean registered = false;
        for (String storedEmail : stored.getEmails()) {
            registered |= storedEmail != null && storedEmail.equalsIgnoreCase(email);
        }
        if (!registered) {
            return code(new CodeResponse(), Codes.ERROR, null, "The address " + email + " is not registered for " + stored.getUsername() + ".");
        }
        final StringBuilder password = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            password.append(PASSWORD_CHARS.charAt(random.nextInt(PASSWORD_CHARS.length())));
        }
        stored.setPassword(password.toString());
        mails.add(new String[] {email, stored.getUsername(), "The new password of " + stored.getUsername() + " is " + password + "."});
        return code(new CodeResponse(), Codes.SUCCESS, null, "A new password was sent to " + email + ".");
    }

    /**
     * Binds the request's registration id to the profile and records its device and application.
     */
    private CodeResponse updateGcm(Profile profile, String token) {
        final CodeResponse response = new CodeResponse();
        final Profile stored = authenticate(profile, response);
        if (stored == null) {
            return response;
        }
        if (isEmpty(token)) {
            return code(response, Codes.ERROR, null, "No registration id was sent.");
        }
        takeDevice(stored, profile);
        bind(token, stored);
        return code(response, Codes.SUCCESS, null, "The device of " + stored.getUsername() + " was registered.");
    }

    /**
     * Answers the stored profile, without its password, when the request's credentials hold.
     */
    private ProfileResponse verifyProfile(Profile profile, String token) {
        final ProfileResponse response = new ProfileResponse();
        final Profile stored = authenticate(profile, response);
        if (stored != null) {
            takeDevice(stored, profile);
            bind(token, stored);
            final Profile answer = stored.copy();
            answer.setPassword(null);
            set(response, "profile", answer);
            code(response, Codes.SUCCESS, null, "The profile " + stored.getUsername() + " is valid.");
        }
        return response;
    }

    /**
     * @return the stored profile matching the user name and password, or null with the error set
     *         in the response
     */
    private Profile authenticate(Profile profile, CodeResponse response) {
        if (profile == null || isEmpty(profile.getUsername())) {
            code(response, Codes.ERROR, null, "No profile was given.");
            return null;
        }
        final Profile stored = profiles.get(key(profile.getUsername()));
        if (stored == null) {
            code(response, Codes.ERROR, null, "The user " + profile.getUsername() + " does not exist.");
            return null;
        }
        if (!stored.getPassword().equals(profile.getPassword())) {
            code(response, Codes.ERROR, null, "The password of " + stored.getUsername() + " is wrong.");
            return null;
        }
        return stored;
    }

    private void takeDevice(Profile stored, Profile profile) {
        if (get(profile, "idAndroid") != null) {
            set(stored, "idAndroid", get(profile, "idAndroid"));
        }
        if (get(profile, "idApplication") != null) {
            set(stored, "idApplication", get(profile, "idApplication"));
        }
    }

    /**
     * Makes the token the session of the profile; a token belongs to one profile at a time.
     */
    private void bind(String token, Profile stored) {
        if (!isEmpty(token)) {
            sessions.put(token, key(stored.getUsername()));
        }
    }

    /* Purchases */

    /**
     * Nothing is sold or paid here: the catalogue is empty, and payloads, verifications and
     * consumptions are refused, so no purchase counts as paid.
     */
    private PurchaseResponse answerPurchase(BaseRequest request) {
        final PurchaseResponse response = new PurchaseResponse();
        response.setPurchases(new ArrayList<Purchase>());
        set(response, "skus", new ArrayList<Sku>());
        switch (request.getMethod()) {
            case PURCHASE_ALL_SKUS:
                return code(response, Codes.SUCCESS, null, null);
            case PURCHASE_PAYLOAD:
                return code(response, Codes.ERROR, null, "No product can be bought.");
            default:
                return code(response, Codes.ERROR, null, "The purchase was not paid.");
        }
    }

    /* Tournaments */

    /**
     * Lists, without their data, the tournaments the session's user owns or is named in, and with
     * publicRead in the query also those everybody may read.
     */
    private PublicTournamentResponse retrieveTournaments(PublicTournament query, String token) {
        final PublicTournamentResponse response = tournamentResponse();
        final Profile caller = caller(token);
        if (caller == null || query == null || (query.getOwner() != null && !query.getOwner().equalsIgnoreCase(caller.getUsername()))) {
            return code(response, Codes.ERROR, Messages.TOURNAMENTS_NOT_AUTHORIZED, null);
        }
        for (PublicTournament tournament : tournaments) {
            if (isNamed(tournament, caller) || (query.isPublicRead() && tournament.isPublicRead())) {
                response.getPublicTournaments().add(withoutData(tournament));
            }
        }
        return code(response, Codes.SUCCESS, null, null);
    }

    /**
     * Answers one tournament with its data, to its owner, the users named in it, or anybody when it
     * is public.
     */
    private PublicTournamentResponse tournamentData(PublicTournament query, String token) {
        final PublicTournamentResponse response = tournamentResponse();
        final PublicTournament stored = find(query);
        if (stored == null) {
            return code(response, Codes.ERROR, null, "The tournament is no longer shared.");
        }
        final Profile caller = caller(token);
        if (!stored.isPublicRead() && (caller == null || !isNamed(stored, caller))) {
            return code(response, Codes.ERROR, Messages.TOURNAMENTS_NOT_AUTHORIZED, null);
        }
        response.getPublicTournaments().add(stored.copy());
        return code(response, Codes.SUCCESS, null, null);
    }

    /**
     * Takes an editor's changes: the data and the last edit. The owner's settings stay.
     */
    private PublicTournamentResponse updateTournament(PublicTournament update, String token) {
        final PublicTournamentResponse response = tournamentResponse();
        final PublicTournament stored = find(update);
        if (stored == null || update.getData() == null) {
            return code(response, Codes.ERROR, Messages.TOURNAMENTS_NOT_SAVED, null);
        }
        final Profile caller = caller(token);
        if (caller == null || !isEditor(stored, caller)) {
            return code(response, Codes.ERROR, Messages.TOURNAMENTS_NOT_AUTHORIZED, null);
        }
        stored.setData(update.getData());
        stored.setLastEditor(update.getLastEditor() != null ? update.getLastEditor() : caller.getUsername());
        stored.setLastTime(update.getLastTime());
        stored.setModifyDate(System.currentTimeMillis());
        response.getPublicTournaments().add(withoutData(stored));
        return code(response, Codes.SUCCESS, Messages.TOURNAMENTS_SAVED, null);
    }

    /**
     * The owner shares a tournament, changes who may read or edit it, or, leaving it neither
     * public nor shared with anybody, withdraws it (answered with an empty list).
     */
    private PublicTournamentResponse updatePermissions(PublicTournament update, String token) {
        final PublicTournamentResponse response = tournamentResponse();
        final Profile caller = caller(token);
        if (caller == null || update == null || update.getOwner() == null || !update.getOwner().equalsIgnoreCase(caller.getUsername())) {
            return code(response, Codes.ERROR, Messages.TOURNAMENTS_NOT_AUTHORIZED, null);
        }
        PublicTournament stored = find(update);
        final boolean shared = update.isPublicRead() || (update.getPermissions() != null && !update.getPermissions().isEmpty());
        if (!shared) {
            tournaments.remove(stored);
            return code(response, Codes.SUCCESS, Messages.TOURNAMENTS_SAVED, null);
        }
        if (update.getName() == null || (update.getData() == null && stored == null)) {
            return code(response, Codes.ERROR, Messages.TOURNAMENTS_NOT_SAVED, null);
        }
        if (stored == null) {
            stored = new PublicTournament();
            stored.setName(update.getName());
            stored.setOwner(caller.getUsername());
            tournaments.add(stored);
        }
        if (update.getData() != null) {
            stored.setData(update.getData());
        }
        stored.setIcon(update.getIcon());
        stored.setLastEditor(update.getLastEditor());
        stored.setLastTime(update.getLastTime());
        stored.setModifyDate(System.currentTimeMillis());
        stored.setPublicRead(update.isPublicRead());
        final List<Permission> permissions = new ArrayList<>();
        if (update.getPermissions() != null) {
            for (Permission permission : update.getPermissions()) {
                permissions.add(permission.copy());
            }
        }
        stored.setPermissions(permissions);
        response.getPublicTournaments().add(withoutData(stored));
        return code(response, Codes.SUCCESS, Messages.TOURNAMENTS_SAVED, null);
    }

    private PublicTournament find(PublicTournament query) {
        if (query != null) {
            for (PublicTournament tournament : tournaments) {
                if (tournament.getName().equals(query.getName()) && tournament.getOwner().equalsIgnoreCase(query.getOwner())) {
                    return tournament;
                }
            }
        }
        return null;
    }

    private Profile caller(String token) {
        final String username = isEmpty(token) ? null : sessions.get(token);
        return username != null ? profiles.get(username) : null;
    }

    /**
     * @return whether the user owns the tournament or is named in its permissions
     */
    private static boolean isNamed(PublicTournament tournament, Profile user) {
        if (tournament.getOwner().equalsIgnoreCase(user.getUsername())) {
            return true;
        }
        for (Permission permission : tournament.getPermissions()) {
            if (user.getUsername().equalsIgnoreCase(permission.getUsername())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return whether the user owns the tournament or may edit it
     */
    private static boolean isEditor(PublicTournament tournament, Profile user) {
        if (tournament.getOwner().equalsIgnoreCase(user.getUsername())) {
            return true;
        }
        for (Permission permission : tournament.getPermissions()) {
            if (user.getUsername().equalsIgnoreCase(permission.getUsername())) {
                return permission.isEditor();
            }
        }
        return false;
    }

    private static PublicTournament withoutData(PublicTournament tournament) {
        final PublicTournament result = tournament.copy();
        result.setData(null);
        return result;
    }

    private static PublicTournamentResponse tournamentResponse() {
        final PublicTournamentResponse response = new PublicTournamentResponse();
        set(response, "publicTournaments", new ArrayList<PublicTournament>());
        return response;
    }

    /* Helpers */

    private static <T extends CodeResponse> T code(T response, Codes codes, Messages messages, String text) {
        response.setCodes(codes);
        set(response, "messages", messages);
        response.setText(text);
        return response;
    }

    private static String key(String username) {
        return username != null ? username.trim().toUpperCase(Locale.US) : null;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Reads a field of a bean that has no getter for it.
     */
    static Object get(Object bean, String name) {
        try {
            return field(bean.getClass(), name).get(bean);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes a field of a bean that has no setter for it.
     */
    static void set(Object bean, String name, Object value) {
        try {
            field(bean.getClass(), name).set(bean, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> clazz, String name) {
        for (Class<?> type = clazz; type != null; type = type.getSuperclass()) {
            try {
                final Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // declared further up
            }
        }
        throw new IllegalArgumentException(clazz.getName() + " has no field " + name);
    }
}
